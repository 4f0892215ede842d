/*
 * Holds one shop's offer as nine strings set one by one; isLocal() and isAvailable() are the only
 * members that interpret the text, and the getters hand it back unchanged.
 */
package com.prinelia.android.model;

import java.io.Serializable;

/**
 * One shop's price of a product. is_local and availability are kept as the strings the server
 * sends; isLocal() and isAvailable() read them.
 */
public class Price implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isLocal;
	private String originalPrice;
	private String availability;
	private String productName;
	private String shopLogo;
	private String shopName;
	/**
	 * Only toString reads this field; it has a setter but no getter.
	 */
	private String flag;
	private String url;
	private String price;

	/**
	 * "true" or "1" mark a local price.
	 */
	public boolean isLocal() {
		// The "true" test ignores case, but nothing is trimmed, so "TRUE" and "1" give true while
		// " 1", "yes" or null give false.
		return "true".equalsIgnoreCase(isLocal) || "1".equals(isLocal);
	}

	public void setIsLocal(String isLocal) {
		this.isLocal = isLocal;
	}

	/**
	 * Any availability other than blank, "0", "false" or "out_of_stock" counts as available.
	 */
	public boolean isAvailable() {
		// When the value is not null, trimming and lower-casing make " Out_Of_Stock " and "FALSE"
		// unavailable, while "in_stock", "2" or "yes" count as available.
		if (availability == null) {
			return false;
		}
		String a = availability.trim().toLowerCase();
		return !(a.equals("") || a.equals("0") || a.equals("false") || a.equals("out_of_stock"));
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	@Override
	public String toString() {
		return "Price[isLocal=" + isLocal + ", originalPrice=" + originalPrice + ", availability=" + availability
				+ ", productName=" + productName + ", shopLogo=" + shopLogo + ", shopName=" + shopName + ", flag=" + flag
				+ ", url=" + url + ", price=" + price + "]";
	}
}
