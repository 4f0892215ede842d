/*
 * Holds one source's review of a product as twelve unchecked strings; none of them is parsed, so
 * callers convert what they need.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * One review of a product; sourceReviewRating is a 0-100 score as a string.
 */
public class Review implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Belongs to this one review, apart from the reviewSummary that ProductDetail keeps for the
	 * whole product.
	 */
	private String reviewSummary;
	private String sourceLogo;
	private String reviewCons;
	/**
	 * reviewPros and reviewCons are single strings, not lists, so splitting them into items is
	 * left to whoever reads them.
	 */
	private String reviewPros;
	/**
	 * Unparsed text. Util.stringToInt gives 0 for null, blank or non-numeric input, so passing the
	 * rating through it makes a missing rating look the same as a rating of 0.
	 */
	private String sourceReviewRating;
	private String reviewTitle;
	private String reviewVerdict;
	private String sourceName;
	private String reviewUrl;
	private String flag;
	private String award;
	/**
	 * Only toString reads this field; it has a setter but no getter.
	 */
	private String awardPic;

	public String getReviewSummary() {
		return reviewSummary;
	}

	public void setReviewSummary(String reviewSummary) {
		this.reviewSummary = reviewSummary;
	}

	public String getSourceLogo() {
		return sourceLogo;
	}

	public void setSourceLogo(String sourceLogo) {
		this.sourceLogo = sourceLogo;
	}

	public String getReviewCons() {
		return reviewCons;
	}

	public void setReviewCons(String reviewCons) {
		this.reviewCons = reviewCons;
	}

	public String getReviewPros() {
		return reviewPros;
	}

	public void setReviewPros(String reviewPros) {
		this.reviewPros = reviewPros;
	}

	public String getSourceReviewRating() {
		return sourceReviewRating;
	}

	public void setSourceReviewRating(String sourceReviewRating) {
		this.sourceReviewRating = sourceReviewRating;
	}

	public String getReviewTitle() {
		return reviewTitle;
	}

	public void setReviewTitle(String reviewTitle) {
		this.reviewTitle = reviewTitle;
	}

	public String getReviewVerdict() {
		return reviewVerdict;
	}

	public void setReviewVerdict(String reviewVerdict) {
		this.reviewVerdict = reviewVerdict;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getReviewUrl() {
		return reviewUrl;
	}

	public void setReviewUrl(String reviewUrl) {
		this.reviewUrl = reviewUrl;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getAward() {
		return award;
	}

	public void setAward(String award) {
		this.award = award;
	}

	public void setAwardPic(String awardPic) {
		this.awardPic = awardPic;
	}


	/**
	 * Prints all twelve fields in declaration order, with null ones as "null".
	 */
	@Override
	public String toString() {
		return "Review[" + "reviewSummary=" + reviewSummary + ", " + "sourceLogo=" + sourceLogo + ", " + "reviewCons=" + reviewCons + ", " + "reviewPros=" + reviewPros + ", " + "sourceReviewRating=" + sourceReviewRating + ", " + "reviewTitle=" + reviewTitle + ", " + "reviewVerdict=" + reviewVerdict + ", " + "sourceName=" + sourceName + ", " + "reviewUrl=" + reviewUrl + ", " + "flag=" + flag + ", " + "award=" + award + ", " + "awardPic=" + awardPic + "]";
	}
}
