/*
 * Holds one Google shopping search result as five strings with getters and setters; nothing is
 * parsed or checked, so any field may be null.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * A product found by the Google shopping search.
 */
public class GoogleProduct implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String link;
	private String author;
	/**
	 * Kept as the text given; no number is parsed from it here.
	 */
	private String price;
	private String image;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}


	/**
	 * Lists all five fields in declaration order and prints null ones as "null".
	 */
	@Override
	public String toString() {
		return "GoogleProduct[" + "title=" + title + ", " + "link=" + link + ", " + "author=" + author + ", " + "price=" + price + ", " + "image=" + image + "]";
	}
}
