/*
 * A stand-in for the catalog/wishlist API server and the Google shopping search, which cannot be
 * reached here. Written from the calls ProductApi makes (paths, query parameters, JSON fields it
 * reads). Every answer is computed from a JSON data file (default stubs/data.json): lists, paging
 * (PAGE_SIZE per page, "more" only when another page follows), counts and matching. Image paths of
 * the data ("/images/<name>") are answered as absolute URLs on this server, which serves the PNG
 * files of stubs/images itself, whatever size the URL names.
 */
package com.prinelia.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	public static final int PAGE_SIZE = 3;
	static final File IMAGE_DIR = new File("stubs/images");
	static final String[] LIST_FIELDS = {"al_id", "product_name", "average_pro", "average_user", "user_count", "pro_count", "alaScore"};

	private final JSONObject data;
	private HttpServer server;

	public StubServer(File dataFile) throws IOException {
		try {
			data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static File defaultDataFile() {
		return new File(System.getProperty("stub.data", "stubs/data.json"));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", json(this::catalog));
		server.createContext("/shopping/search/v1/public/products", json(this::google));
		server.createContext("/images/", this::image);
		server.createContext("/wishlist", new WishlistHandler());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		server.stop(0);
	}

	interface Answer {
		JSONObject answer(String[] path, Map<String, String> query) throws JSONException;
	}

	/** Sends the answer as JSON, or 404 when it is null. */
	private HttpHandler json(final Answer answer) {
		return ex -> {
			String[] path = ex.getRequestURI().getRawPath().substring(1).split("/");
			for (int i = 0; i < path.length; i++) {
				path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
			}
			Map<String, String> query = new HashMap<String, String>();
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String pair : raw.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
			}
			JSONObject body;
			try {
				body = answer.answer(path, query);
			} catch (JSONException e) {
				throw new IOException(e);
			}
			send(ex, body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		};
	}

	private void image(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		File file = new File(IMAGE_DIR, path.substring(path.lastIndexOf('/') + 1));
		send(ex, file.isFile() ? Files.readAllBytes(file.toPath()) : null, "image/png");
	}

	private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
		}
		ex.close();
	}

	private JSONObject catalog(String[] p, Map<String, String> q) throws JSONException {
		int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
		String size = q.containsKey("product_img_size") ? q.get("product_img_size") : q.get("product_image_size");
		if (p.length == 2 && p[1].equals("top")) {
			if (p[0].equals("category")) {
				return new JSONObject().put("categories", categories("top", null));
			}
			if (p[0].equals("product")) {
				return new JSONObject().put("products", products(select("top", null), size));
			}
		} else if (p[0].equals("category") && (p.length == 2 || p.length == 3 && p[2].equals("children"))) {
			if (!p[1].equals("0") && find("categories", "id", p[1]) == null) {
				return null;
			}
			if (p.length == 3) {
				return new JSONObject().put("categories", categories("category_parent_id", p[1]));
			}
			List<JSONObject> all = select("category", p[1]);
			return paged("products", products(all, size), page).put("product_count", String.valueOf(all.size()));
		} else if (p[0].equals("product") && p.length == 3 && p[1].equals("search")) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject product : each("products")) {
				if (p[2].equals(product.optString("barcode")) || hasWords(product.getString("product_name"), p[2])) {
					found.add(product);
				}
			}
			return paged("products", products(found, size), page).put("product_count", String.valueOf(found.size()));
		} else if (p[0].equals("product") && p.length == 3 && p[1].equals("al_id")) {
			JSONObject product = find("products", "al_id", p[2]);
			if (product == null) {
				return null;
			}
			JSONObject detail = product(product, size);
			copy(product, detail, "description");
			if (product.has("review_summary")) {
				detail.put("generated_review", new JSONObject().put("review_summary", product.getString("review_summary")));
			}
			return new JSONObject().put("product", detail);
		} else if (p[0].equals("product") && p.length >= 3) {
			JSONObject product = find("products", "al_id", p[1]);
			String what = String.join("/", Arrays.copyOfRange(p, 2, p.length));
			if (product == null) {
				return null;
			} else if (what.equals("review/all")) {
				return paged("pro_reviews", absolute(product.optJSONArray("reviews")), page);
			} else if (what.equals("price")) {
				return paged("prices", absolute(product.optJSONArray("prices")), page);
			} else if (what.equals("detail")) {
				return new JSONObject().put("specification", product.has("specification") ? product.getJSONObject("specification") : new JSONObject());
			} else if (what.equals("image")) {
				JSONArray images = new JSONArray();
				JSONArray pictures = product.getJSONArray("pictures");
				for (int i = 0; i < pictures.length(); i++) {
					images.put(new JSONObject().put("url", url(pictures.getString(i), size)));
				}
				return new JSONObject().put("images", images);
			}
		}
		return null;
	}

	/** Items whose gtin equals q or whose title holds every word of q. */
	private JSONObject google(String[] p, Map<String, String> q) throws JSONException {
		String words = q.containsKey("q") ? q.get("q") : "";
		JSONArray items = new JSONArray();
		for (JSONObject item : each("google")) {
			if (words.equals(item.getString("gtin")) || hasWords(item.getString("title"), words)) {
				JSONObject product = new JSONObject();
				copy(item, product, "title", "link");
				product.put("author", new JSONObject().put("name", item.getString("author")));
				product.put("inventories", new JSONArray().put(new JSONObject().put("price", item.getString("price")).put("currency", item.getString("currency"))));
				product.put("images", new JSONArray().put(new JSONObject().put("link", url(item.getString("image"), null))));
				items.put(new JSONObject().put("product", product));
			}
		}
		return new JSONObject().put("items", items);
	}

	private static boolean hasWords(String text, String words) {
		for (String word : words.toLowerCase().trim().split("\\s+")) {
			if (!text.toLowerCase().contains(word)) {
				return false;
			}
		}
		return true;
	}

	private List<JSONObject> each(String key) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private JSONObject find(String key, String field, String value) throws JSONException {
		for (JSONObject o : each(key)) {
			if (value.equals(o.optString(field))) {
				return o;
			}
		}
		return null;
	}

	/** Products whose field equals value; a null value selects those where the field is true. */
	private List<JSONObject> select(String field, String value) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : each("products")) {
			if (value == null ? o.optBoolean(field) : value.equals(o.optString(field))) {
				list.add(o);
			}
		}
		return list;
	}

	/** Categories selected as select() does; is_leaf is "true" when no category names it as parent. */
	private JSONArray categories(String field, String value) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject c : each("categories")) {
			if (value == null ? c.optBoolean(field) : value.equals(c.optString(field))) {
				JSONObject category = new JSONObject();
				copy(c, category, "id", "title", "category_parent_id");
				category.put("is_leaf", String.valueOf(find("categories", "category_parent_id", c.getString("id")) == null));
				array.put(category);
			}
		}
		return array;
	}

	private JSONArray products(List<JSONObject> list, String size) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject product : list) {
			array.put(product(product, size));
		}
		return array;
	}

	/** The fields of a product list entry; the image is the first picture at the given size. */
	private JSONObject product(JSONObject product, String size) throws JSONException {
		JSONObject entry = new JSONObject();
		copy(product, entry, LIST_FIELDS);
		entry.put("price", new JSONObject().put("price", product.getString("price")));
		entry.put("image", url(product.getJSONArray("pictures").getString(0), size));
		return entry;
	}

	/** Page number page (from 1) of the array under key, with "more" when another page follows. */
	private static JSONObject paged(String key, JSONArray all, int page) throws JSONException {
		JSONArray slice = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.length(), page * PAGE_SIZE); i++) {
			slice.put(all.get(i));
		}
		JSONObject answer = new JSONObject().put(key, slice);
		if (page * PAGE_SIZE < all.length()) {
			answer.put("more", 1);
		}
		return answer;
	}

	/** Copies of the objects with every "/images/..." value made absolute; null gives an empty array. */
	private JSONArray absolute(JSONArray array) throws JSONException {
		JSONArray copies = new JSONArray();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			JSONObject copy = new JSONObject();
			for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
				String key = keys.next();
				copy.put(key, url(o.getString(key), null));
			}
			copies.put(copy);
		}
		return copies;
	}

	/** "/images/x.png" becomes "<base>/images/x.png", or "<base>/images/<size>/x.png" with a size. */
	private String url(String value, String size) {
		if (!value.startsWith("/images/")) {
			return value;
		}
		return getBaseUrl() + (size == null ? value : "/images/" + size + value.substring(7));
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
	}
}
