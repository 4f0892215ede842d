/*
 * Calls ProductApi against a local HttpServer whose status and body each test sets, checking how
 * replies map to null, empty lists, paging flags and flattened fields. startServer binds a free
 * port before every test and points Config's API and shopping URLs at it; answer sets what every
 * later request gets; lastQuery keeps the raw query of the latest request so a test can check the
 * parameters sent.
 */
package com.prinelia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinelia.android.config.Config;
import com.prinelia.android.model.GoogleProduct;
import com.prinelia.android.model.Parameter;
import com.prinelia.android.model.Product;
import com.prinelia.android.model.Review;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ProductApi's rules that the product screens rest on, against a server that answers whatever
 * JSON (and status) the test sets.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductApiTest {

	/**
	 * Status and body are read by the handler on each request, so answer must run before the call
	 * under test.
	 */
	private HttpServer server;
	private String body;
	private int status;
	/**
	 * Raw, still URL-encoded query of the most recent request.
	 */
	private String lastQuery;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back from getAddress for the base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			lastQuery = ex.getRequestURI().getRawQuery();
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The content length is the byte count of the UTF-8 body, not its character count.
			ex.sendResponseHeaders(status, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		Config.setApiUrl(base);
		Config.setGoogleShoppingUrl(base + "/products");
		// The locale decides the country sent to the shopping search; en_US gives country=US.
		Config.setLocale("en_US");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void answer(int status, String body) {
		this.status = status;
		this.body = body;
	}

	@Test
	public void failedRequestGivesNullAnswerWithoutListGivesEmptyList() throws Exception {
		// A 500 status gives null from these three calls, even with a parseable body.
		answer(500, "{\"products\":[]}");
		assertNull(ProductApi.getProductListData("1", new Page()));
		assertNull(ProductApi.getProductReviewListData("1", new Page()));
		assertNull(ProductApi.getProductDetailData("1"));
		// A 200 reply without the expected array gives an empty list from each call, not null.
		answer(200, "{}");
		assertEquals(0, ProductApi.getProductListData("1", new Page()).size());
		assertEquals(0, ProductApi.getProductReviewListData("1", new Page()).size());
		assertEquals(0, ProductApi.getProductPriceListData("1", new Page()).size());
		assertEquals(0, ProductApi.getProductParameterListData("1").size());
		assertEquals(0, ProductApi.getProductImages("1", "45x45").size());
		assertEquals(0, ProductApi.getProductOnGoogle("1").size());
		// Binding port 0 and closing the socket leaves a port with nothing listening, so the next
		// requests fail to connect.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Config.setApiUrl("http://127.0.0.1:" + closed.getLocalPort());
		Config.setGoogleShoppingUrl(Config.getApiUrl() + "/products");
		// A refused connection also gives null, for the price list and the shopping search alike.
		assertNull(ProductApi.getProductPriceListData("1", new Page()));
		assertNull(ProductApi.getProductOnGoogle("1"));
	}

	@Test
	public void pagingFlagsFollowMoreAndProductCount() {
		Page page = new Page();
		// The page number set here is sent as page=2.
		page.setPageNum(2);
		// more:1 sets hasNextPage, and product_count given as the string "7" becomes the integer
		// 7.
		answer(200, "{\"more\":1,\"product_count\":\"7\",\"products\":[{\"al_id\":\"5\"}]}");
		assertEquals(1, ProductApi.getProductListData("147", page).size());
		assertTrue(lastQuery.contains("page=2"));
		assertTrue(page.hasNextPage());
		assertEquals(7, page.getDataCount());
		// A reply without more or product_count clears both flags on the same Page object: no next
		// page, count 0.
		answer(200, "{\"products\":[]}");
		ProductApi.getProductSearchListData("ipod", page);
		assertFalse(page.hasNextPage());
		assertEquals(0, page.getDataCount());
		// The price list reads the same more flag.
		answer(200, "{\"more\":1,\"prices\":[]}");
		ProductApi.getProductPriceListData("1", page);
		assertTrue(page.hasNextPage());
		// No more key in the review reply turns hasNextPage off again.
		answer(200, "{\"pro_reviews\":[]}");
		ProductApi.getProductReviewListData("1", page);
		assertFalse(page.hasNextPage());
	}

	@Test
	public void priceIsNestedInPriceObject() {
		// Only a price nested as {"price":{"price":...}} is read; a plain string price at the top
		// level gives "".
		answer(200, "{\"products\":[{\"al_id\":\"1\",\"price\":{\"price\":\"9.99\"}},{\"al_id\":\"2\",\"price\":\"9.99\"}]}");
		ArrayList<Product> products = ProductApi.getTopProductData();
		assertEquals("9.99", products.get(0).getPrice());
		assertEquals("", products.get(1).getPrice());
		answer(200, "{\"product\":{\"al_id\":\"1\",\"price\":{\"price\":\"5.00\"}}}");
		// The detail call reads its product from the "product" object with the same nested price
		// rule.
		assertEquals("5.00", ProductApi.getProductDetailData("1").getPrice());
	}

	@Test
	public void proReviewsTakePrecedenceOverUserReviews() {
		// When pro_reviews is present only it is used: one review, and the two user reviews are
		// ignored.
		answer(200, "{\"pro_reviews\":[{\"source_name\":\"Pro\"}],\"user_reviews\":[{\"source_name\":\"User\"},{}]}");
		ArrayList<Review> reviews = ProductApi.getProductReviewListData("1", new Page());
		assertEquals(1, reviews.size());
		assertEquals("Pro", reviews.get(0).getSourceName());
		// A review without award gets "" rather than null.
		assertEquals("", reviews.get(0).getAward());
		answer(200, "{\"user_reviews\":[{\"source_name\":\"User\"}]}");
		// With no pro_reviews the user_reviews list is used.
		assertEquals("User", ProductApi.getProductReviewListData("1", new Page()).get(0).getSourceName());
	}

	@Test
	public void specificationGroupsFlattenIntoOneList() {
		// Two groups with 2 and 1 entries give 3 parameters, in group order and then entry order.
		answer(200, "{\"specification\":{\"General\":{\"Capacity\":\"8 GB\",\"Weight\":36},\"Battery\":{\"Audio\":\"24 h\"}}}");
		ArrayList<Parameter> params = ProductApi.getProductParameterListData("1");
		assertEquals(3, params.size());
		assertEquals("Capacity", params.get(0).getName());
		// The number 36 comes back as the string "36".
		assertEquals("36", params.get(1).getDetail());
		assertEquals("Audio", params.get(2).getName());
		assertEquals("24 h", params.get(2).getDetail());
	}

	@Test
	public void googleSearchTakesFirstInventoryAndSkipsItemsWithoutProduct() {
		// The first item has no product object and is skipped, so one result remains.
		answer(200, "{\"items\":[{\"kind\":\"x\"},{\"product\":{\"title\":\"Iceland\",\"link\":\"L\",\"author\":{\"name\":\"A\"},"
				+ "\"inventories\":[{\"price\":\"19.95\",\"currency\":\"EUR\"},{\"price\":\"1\",\"currency\":\"USD\"}],\"images\":[{\"link\":\"I\"}]}}]}");
		ArrayList<GoogleProduct> found = ProductApi.getProductOnGoogle("9783831007295");
		// The barcode goes out as q, and country follows the en_US locale.
		assertTrue(lastQuery.contains("q=9783831007295") && lastQuery.contains("country=US"));
		assertEquals(1, found.size());
		assertEquals("Iceland", found.get(0).getTitle());
		// Only the first inventory counts: its price 19.95 with currency EUR appended gives
		// "19.95EUR"; the USD entry is ignored.
		assertEquals("19.95EUR", found.get(0).getPrice());
		// The author is the name inside the author object, and the image is the first images
		// entry's link.
		assertEquals("A", found.get(0).getAuthor());
		assertEquals("I", found.get(0).getImage());
	}
}
