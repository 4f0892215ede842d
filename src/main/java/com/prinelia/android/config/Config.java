package com.prinelia.android.config;

/**
 * Settings of the app: the edition, the locale and the addresses of the servers it asks. A run
 * points the addresses elsewhere (for example at a local stand-in) with the setters.
 */
public class Config {

	/**
	 * "FULL" makes tab 4 open the barcode scanner; any other value shows the sponsor screen.
	 */
	public static String APP_VERSION = "FULL";

	/**
	 * Set by Splash from the device; ProductApi takes the country from its fourth character on.
	 */
	private static String locale = "en_US";

	private static String apiUrl = "http://api.prinelia.example/v1";

	private static String googleShoppingUrl = "https://www.googleapis.com/shopping/search/v1/public/products";

	public static String getLocale() {
		return locale;
	}

	public static void setLocale(String locale) {
		Config.locale = locale;
	}

	public static String getApiUrl() {
		return apiUrl;
	}

	public static void setApiUrl(String apiUrl) {
		Config.apiUrl = apiUrl;
	}

	public static String getGoogleShoppingUrl() {
		return googleShoppingUrl;
	}

	public static void setGoogleShoppingUrl(String googleShoppingUrl) {
		Config.googleShoppingUrl = googleShoppingUrl;
	}
}
