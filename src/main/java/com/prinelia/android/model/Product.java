/*
 * Holds a product row as nine strings. WishlistApi.toJSON writes each field to JSON under the
 * server's key, and the device list is keyed on alId. A field added here is not kept in the device
 * list unless toJSON also writes it.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * A product row of the catalog or the wishlist. A Product without alId stands for the "load more" row.
 */
public class Product implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * WishlistApi.changeDeviceList compares this with equals against each stored "al_id". Adding a
	 * product whose alId is already stored leaves the list unchanged, and removing one drops every
	 * entry with that alId.
	 */
	private String alId;
	private String productName;
	private String image;
	/**
	 * Kept as text; toJSON nests it as {"price": value} rather than writing a flat field.
	 */
	private String price;
	private String alaScore;
	private String averagePro;
	private String averageUser;
	private String userCount;
	private String proCount;

	public String getAlId() {
		return alId;
	}

	public void setAlId(String alId) {
		this.alId = alId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAlaScore() {
		return alaScore;
	}

	public void setAlaScore(String alaScore) {
		this.alaScore = alaScore;
	}

	public String getAveragePro() {
		return averagePro;
	}

	public void setAveragePro(String averagePro) {
		this.averagePro = averagePro;
	}

	public String getAverageUser() {
		return averageUser;
	}

	public void setAverageUser(String averageUser) {
		this.averageUser = averageUser;
	}

	public String getUserCount() {
		return userCount;
	}

	public void setUserCount(String userCount) {
		this.userCount = userCount;
	}

	public String getProCount() {
		return proCount;
	}

	public void setProCount(String proCount) {
		this.proCount = proCount;
	}


	@Override
	public String toString() {
		return "Product[" + "alId=" + alId + ", " + "productName=" + productName + ", " + "image=" + image + ", " + "price=" + price + ", " + "alaScore=" + alaScore + ", " + "averagePro=" + averagePro + ", " + "averageUser=" + averageUser + ", " + "userCount=" + userCount + ", " + "proCount=" + proCount + "]";
	}
}
