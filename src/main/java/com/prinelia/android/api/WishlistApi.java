package com.prinelia.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.prinelia.android.model.Product;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static class to keep the wishlist: on the device (OFFLINE_MODE), or on the server under this
 * device's id (UIN_MODE) or under an account (USERNAME_MODE). Products are matched by alId.
 */
public class WishlistApi {

	public enum SyncModels { UIN_MODE, USERNAME_MODE, OFFLINE_MODE }

	public static SyncModels syncMode = SyncModels.UIN_MODE;

	private static Context context;

	private static String username;

	private static String password;

	/**
	 * The device list is a JSON array, in the server's product form, under this key of the
	 * app's SharedPreferences "prineLiaConfig".
	 */
	private static final String DEVICE_LIST_KEY = "Wishlist";

	private static final String DEVICE_ID_KEY = "DeviceId";

	public static void setSyncMode(SyncModels mode) {
		syncMode = mode;
	}

	public static void setContext(Context c) {
		context = c;
	}

	/**
	 * syncState "off" keeps the list on the device; otherwise a blank username keeps it on the
	 * server under the device id, and any other under the account.
	 */
	public static void initWishlist(String username, String password, String syncState) {
		WishlistApi.username = username;
		WishlistApi.password = password;
		if ("off".equals(syncState)) {
			syncMode = SyncModels.OFFLINE_MODE;
		} else if (username == null || username.trim().equals("")) {
			syncMode = SyncModels.UIN_MODE;
		} else {
			syncMode = SyncModels.USERNAME_MODE;
		}
	}

	/**
	 * @return the current list, or null when it can't be had
	 */
	public static ArrayList<Product> getWishList() {
		if (syncMode == SyncModels.OFFLINE_MODE) {
			return changeDeviceList(null, null);
		}
		return queryServer("list", "");
	}

	/**
	 * @return the list after the change, or null on failure
	 */
	public static ArrayList<Product> addProductToWishList(Product product) {
		if (syncMode == SyncModels.OFFLINE_MODE) {
			return changeDeviceList(product, null);
		}
		try {
			return queryServer("add", "&product=" + Api.encodeURLComponent(toJSON(product).toString()));
		} catch (JSONException je) {
			Log.w("JSON ERROR", je.getMessage());
			return null;
		}
	}

	/**
	 * @return the list after the change, or null on failure
	 */
	public static ArrayList<Product> removeProductFromWishList(Product product) {
		if (syncMode == SyncModels.OFFLINE_MODE) {
			return changeDeviceList(null, product);
		}
		return queryServer("remove", "&al_id=" + Api.encodeURLComponent(product.getAlId()));
	}

	/**
	 * In an online mode, adds each product kept on the device to the server list. The device list
	 * stays as it is.
	 */
	public static void syncLocalProductsToServer() {
		if (syncMode == SyncModels.OFFLINE_MODE) {
			return;
		}
		ArrayList<Product> deviceList = changeDeviceList(null, null);
		if (deviceList != null) {
			for (Product p : deviceList) {
				addProductToWishList(p);
			}
		}
	}

	/**
	 * Gives "<apiUrl>/wishlist/<action><query>&uin=<id>" or "...&username=<u>&password=<p>",
	 * followed by params. A failed request (the server refuses a wrong password) gives null.
	 */
	private static ArrayList<Product> queryServer(String action, String params) {
		String owner;
		if (syncMode == SyncModels.USERNAME_MODE) {
			owner = "&username=" + Api.encodeURLComponent(username) + "&password=" + Api.encodeURLComponent(password);
		} else {
			owner = "&uin=" + Api.encodeURLComponent(getDeviceId());
		}
		String url = String.format("%s/%s/%s%s%s%s", Api.getApiUrl(), "wishlist", action, Api.getQueryString(), owner, params);

		JSONObject json = Api.queryJson(url);
		if (json == null) {
			return null;
		}
		try {
			return ProductApi.coverProductJSONDataToArrayList(json.optJSONArray("products"));
		} catch (JSONException je) {
			Log.w("JSON ERROR", je.getMessage());
			return null;
		}
	}

	/**
	 * Reads the device list, adds add (unless its alId is there already), drops the product with
	 * remove's alId, stores the result and returns it.
	 */
	private static ArrayList<Product> changeDeviceList(Product add, Product remove) {
		SharedPreferences sp = context.getSharedPreferences("prineLiaConfig", Context.MODE_PRIVATE);
		try {
			JSONArray stored = new JSONArray(sp.getString(DEVICE_LIST_KEY, "[]"));
			JSONArray kept = new JSONArray();
			boolean present = false;
			for (int i = 0; i < stored.length(); i ++) {
				JSONObject tmpObj = stored.getJSONObject(i);
				String alId = tmpObj.optString("al_id");
				if (remove != null && alId.equals(remove.getAlId())) {
					continue;
				}
				if (add != null && alId.equals(add.getAlId())) {
					present = true;
				}
				kept.put(tmpObj);
			}
			if (add != null && !present) {
				kept.put(toJSON(add));
			}
			sp.edit().putString(DEVICE_LIST_KEY, kept.toString()).commit();
			return ProductApi.coverProductJSONDataToArrayList(kept);
		} catch (JSONException je) {
			Log.w("JSON ERROR", je.getMessage());
			return null;
		}
	}

	/**
	 * The product in the server's form, which ProductApi.coverProductJSONDataToArrayList reads
	 * back. A null field is left out.
	 */
	private static JSONObject toJSON(Product p) throws JSONException {
		JSONObject tmpObj = new JSONObject();
		tmpObj.put("al_id", p.getAlId());
		tmpObj.put("product_name", p.getProductName());
		tmpObj.put("image", p.getImage());
		tmpObj.put("price", new JSONObject().put("price", p.getPrice()));
		tmpObj.put("alaScore", p.getAlaScore());
		tmpObj.put("average_pro", p.getAveragePro());
		tmpObj.put("average_user", p.getAverageUser());
		tmpObj.put("user_count", p.getUserCount());
		tmpObj.put("pro_count", p.getProCount());
		return tmpObj;
	}

	/**
	 * The device's ANDROID_ID, or else a random id stored once in "prineLiaConfig".
	 */
	private static String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences sp = context.getSharedPreferences("prineLiaConfig", Context.MODE_PRIVATE);
			id = sp.getString(DEVICE_ID_KEY, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				sp.edit().putString(DEVICE_ID_KEY, id).commit();
			}
		}
		return id;
	}
}
