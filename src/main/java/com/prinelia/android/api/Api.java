package com.prinelia.android.api;

import android.util.Log;

import com.prinelia.android.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * HTTP and JSON helpers shared by ProductApi and WishlistApi.
 */
public class Api {

	private static final int TIMEOUT = 15000;

	public static String getApiUrl() {
		return Config.getApiUrl();
	}

	/**
	 * Opens the query string; callers append their parameters as "&name=value".
	 */
	public static String getQueryString() {
		return "?format=json";
	}

	/**
	 * Sends a GET request and parses the answer. Any failure (no connection, an HTTP error status,
	 * a body that is not a JSON object) gives null.
	 */
	public static JSONObject queryJson(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w("API ERROR", conn.getResponseCode() + " " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(out.toString("UTF-8"));
		} catch (Exception e) {
			Log.w("API ERROR", url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Encodes a value for a path segment or a query value: UTF-8, with a space as %20.
	 */
	public static String encodeURLComponent(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
