/*
 * Adds a description and a review summary to Product, and inherits Product's fields and its
 * Serializable form.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * A product with its description and generated review summary.
 */
public class ProductDetail extends Product implements Serializable {

	/**
	 * Separate from Product's serialVersionUID, since each serializable class in the chain has its
	 * own.
	 */
	private static final long serialVersionUID = 1L;

	private String description;
	private String reviewSummary;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getReviewSummary() {
		return reviewSummary;
	}

	public void setReviewSummary(String reviewSummary) {
		this.reviewSummary = reviewSummary;
	}


	/**
	 * Wraps Product's own output, e.g. ProductDetail[Product[alId=5, ...], description=null,
	 * reviewSummary=null].
	 */
	@Override
	public String toString() {
		return "ProductDetail[" + super.toString() + ", " + "description=" + description + ", " + "reviewSummary=" + reviewSummary + "]";
	}
}
