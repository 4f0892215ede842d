/*
 * Drives each catalog screen as a Robolectric activity against the stub server that StubServerTest
 * starts, checking the rows shown, the intents their clicks start, paging, search input and
 * dialogs. Screens load on worker threads and post back to the main looper, so tests wait through
 * waitRows or waitForLoadFailed until the expected rows or failure dialog appear. Some tests stop
 * the stub or swap its data to reach failure, empty and cached paths; failAndCancel and
 * startServer bring a running stub back afterwards.
 */
package com.prinelia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelia.android.App;
import com.prinelia.android.R;
import com.prinelia.android.api.WishlistApi;
import com.prinelia.android.config.Config;
import com.prinelia.android.model.Category;
import com.prinelia.android.model.Product;
import com.prinelia.android.scanner.CaptureActivity;
import com.prinelia.android.testing.StubServerTest;
import com.prinelia.stub.StubServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launch, home, subcategories, category products, search, results and the tab bar. */
public class CatalogScreensTest extends StubServerTest {

	/**
	 * Builds and runs the activity through setup (create, start, resume) with at most one
	 * serializable extra; a null key starts it without extras.
	 */
	private static <T extends Activity> T start(Class<T> c, String key, java.io.Serializable value) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		if (key != null)
			i.putExtra(key, value);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * isLeaf is a string, "true" or "false", as the screens compare it.
	 */
	private static Category category(String id, String title, String leaf) {
		Category c = new Category();
		c.setId(id);
		c.setTitle(title);
		c.setIsLeaf(leaf);
		return c;
	}

	/** Waits until the list screen shows n rows (footer not counted). */
	private static void waitRows(final ListActivity a, final int n) throws Exception {
		// Counts the adapter's rows only, so a list footer never adds to n.
		waitFor(() -> a.getListAdapter() != null && a.getListAdapter().getCount() == n);
		// Lays out the rows so that getChildAt and performItemClick find views to act on.
		shadowOf(a.getListView()).populateItems();
	}

	private static String row(ListActivity a, int pos) {
		Object item = a.getListAdapter().getItem(pos);
		// Category rows are named by title and product rows by alId.
		return item instanceof Category ? ((Category) item).getTitle() : ((Product) item).getAlId();
	}

	private static Intent click(ListActivity a, int pos) {
		shadowOf(a.getListView()).performItemClick(pos);
		// Returns the intent the click started, or null when none was started.
		return shadowOf(a).getNextStartedActivity();
	}

	private static void fling(ListActivity a) {
		ListView lv = a.getListView();
		shadowOf(lv).populateItems();
		// Reporting a fling to the list's scroll listener is what makes list screens ask for the
		// next page.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	/** A finger's tap on a row, which reaches the item click listener only for an enabled row. */
	private static void tap(ListView lv, int pos) {
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(pos);
		// Touches the middle of the row, taking its top and height from the layout that
		// populateItems just made.
		float y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		// A down then an up 10 ms later at the same point is a tap, not a long press or a scroll.
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, y, 0));
		// Advances the main looper by a second so the click the list posts after the touch-up
		// runs.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	private static String dialogMessage() {
		// Message of the newest dialog; a screen must have shown one before this is called.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void noNetwork(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null NetworkInfo means no active network at all.
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	// ---- the screens ----

	@Test
	@org.robolectric.annotation.Config(qualifiers = "fr-rFR")
	public void launchReadsSettingsAndOpensHome() {
		// The screens read these preferences at launch: sync on, with a username and password.
		RuntimeEnvironment.getApplication().getSharedPreferences("prineLiaConfig", Context.MODE_PRIVATE).edit()
				.putString("SyncStatus", "on").putString("Username", "a@b.c").putString("Password", "pw").commit();
		// The fr-rFR qualifier on this test makes the device locale French, which Splash copies
		// into Config as fr_FR.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("a@b.c", WishlistActivity.username);
		assertEquals("pw", WishlistActivity.password);
		assertEquals(WishlistApi.SyncModels.USERNAME_MODE, WishlistApi.syncMode);
		assertEquals("fr_FR", Config.getLocale());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
		// HomePage is started with a wishlist extra, and Splash finishes so it is not left under
		// HomePage.
		assertTrue(next.hasExtra("wishlist"));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchWithoutNetworkStays() {
		// With no active network Splash starts nothing, stays open and shows the dialog.
		noNetwork(null);
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
		assertEquals("No internet connection.", dialogMessage());
	}

	@Test
	public void homeShowsCategoriesAndTopProducts() throws Exception {
		HomePage home = start(HomePage.class, null, null);
		// Five rows: the four top categories from the stub data and a last All categories row.
		waitRows(home, 5);
		assertEquals("Electronics", row(home, 0));
		assertEquals("MP3 Players", row(home, 3));
		assertEquals("All categories", row(home, 4));
		ViewGroup pics = (ViewGroup) home.findViewById(R.id.propic);
		// One child view per top product picture, four in the stub data.
		assertEquals(4, pics.getChildCount());
		// Category 10 is not a leaf, so its row opens a subcategory screen with it as parent.
		assertEquals("10", ((Category) click(home, 0).getSerializableExtra("parentCategory")).getId());
		// Row 2, category 30, is a leaf, so it opens the product list.
		Intent leaf = click(home, 2);
		assertEquals(ProductList.class.getName(), leaf.getComponent().getClassName());
		assertEquals("30", ((Category) leaf.getSerializableExtra("category")).getId());
		// The All categories row opens a subcategory screen whose parent has id "0".
		assertEquals("0", ((Category) click(home, 4).getSerializableExtra("parentCategory")).getId());
		// Tapping the second picture opens that top product's detail screen.
		pics.getChildAt(1).performClick();
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("34037270", ((Product) detail.getSerializableExtra("product")).getAlId());
	}

	@Test
	public void homeWithoutTopCategoriesShowsAllCategoriesRow() throws Exception {
		// Copies the default stub data with an empty categories array, serves the copy from a
		// temporary file, and expects only the All categories row.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(StubServer.defaultDataFile().toPath()), "UTF-8"));
		data.put("categories", new JSONArray());
		File file = File.createTempFile("no-categories", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		server.stop();
		startServer(file);
		HomePage home = start(HomePage.class, null, null);
		waitRows(home, 1);
		assertEquals("All categories", row(home, 0));
	}

	@Test
	public void subCategoriesOpenDeeperOrProducts() throws Exception {
		// Category 10 has two children in the stub data: 146, which is not a leaf, and 12, which
		// is.
		SubCategory sub = start(SubCategory.class, "parentCategory", category("10", "Electronics", "false"));
		waitRows(sub, 2);
		// The screen's title is the parent category's title.
		assertEquals("Electronics", sub.getTitle());
		Intent deeper = click(sub, 0);
		assertEquals(SubCategory.class.getName(), deeper.getComponent().getClassName());
		assertEquals("146", ((Category) deeper.getSerializableExtra("parentCategory")).getId());
		Intent leaf = click(sub, 1);
		assertEquals(ProductList.class.getName(), leaf.getComponent().getClassName());
		assertEquals("12", ((Category) leaf.getSerializableExtra("category")).getId());
	}

	@Test
	public void categoryProductsPageOnFling() throws Exception {
		// The first page of category 147 has three products.
		ProductList list = start(ProductList.class, "category", category("147", "MP3 Players", "true"));
		waitRows(list, 3);
		assertEquals("34037269", row(list, 0));
		// The first fling fails against the stopped stub and its dialog is cancelled; a second
		// fling must still load page 2.
		failAndCancel(() -> fling(list));
		fling(list);
		// Page 2 adds three rows, six in all.
		waitRows(list, 6);
		assertEquals("34037274", row(list, 5));
		Intent detail = click(list, 1);
		assertEquals("34037270", ((Product) detail.getSerializableExtra("product")).getAlId());
	}

	@Test
	public void searchChecksKeywordAndToggles() {
		SearchActivity search = start(SearchActivity.class, null, null);
		EditText key = (EditText) search.findViewById(R.id.keyword);
		View button = search.findViewById(R.id.search);
		// Whitespace only and the field's hint text both count as no keyword, so nothing is
		// started.
		for (String blank : new String[] {"  ", "Search products"}) {
			key.setText(blank);
			button.performClick();
			assertEquals("Please enter a keyword.", dialogMessage());
			assertNull(shadowOf(search).getNextStartedActivity());
		}
		key.setText("ipod");
		button.performClick();
		Intent i = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("ipod", i.getStringExtra("keyword"));
		// Enter in the keyword field searches too; a down and an up start exactly one search, as
		// the null check below shows.
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("ipod", shadowOf(search).getNextStartedActivity().getStringExtra("keyword"));
		assertNull(shadowOf(search).getNextStartedActivity());
		search.findViewById(R.id.barcode).performClick();
		// Choosing barcode switches the field to phone input, and choosing product name switches
		// it back to text.
		assertEquals(InputType.TYPE_CLASS_PHONE, key.getInputType());
		search.findViewById(R.id.productname).performClick();
		assertEquals(InputType.TYPE_CLASS_TEXT, key.getInputType());
	}

	@Test
	public void keywordFocusAddsSearchButton() {
		Activity[] screens = {start(HomePage.class, null, null),
				start(SubCategory.class, "parentCategory", category("10", "Electronics", "false")),
				start(ProductList.class, "category", category("147", "MP3 Players", "true"))};
		for (Activity a : screens) {
			ViewGroup frame = (ViewGroup) a.findViewById(R.id.searchframe);
			// Focus is moved away to the logo on the home screen and to the search button on the
			// others.
			View other = a.findViewById(a instanceof HomePage ? R.id.logo : R.id.searchbtn);
			assertEquals(1, frame.getChildCount());
			((EditText) a.findViewById(R.id.keyword)).setText("ipod");
			a.findViewById(R.id.keyword).requestFocus();
			// Focusing the keyword field adds a second child to the search frame, a button that
			// searches for the typed keyword; losing focus removes it.
			assertEquals(2, frame.getChildCount());
			frame.getChildAt(1).performClick();
			assertEquals("ipod", shadowOf(a).getNextStartedActivity().getStringExtra("keyword"));
			other.requestFocus();
			assertEquals(1, frame.getChildCount());
		}
	}

	@Test
	public void searchResultsCountAndNextPage() throws Exception {
		SearchResultActivity result = start(SearchResultActivity.class, "keyword", "ipod");
		// Page 1 of the ipod search shows three rows while the count line reports all four
		// matches.
		waitRows(result, 3);
		TextView count = (TextView) result.findViewById(R.id.resultcount);
		assertEquals("4 products found", count.getText().toString());
		failAndCancel(() -> fling(result));
		// Position 3 is the row past the three products, left out of waitRows' count; tapping it
		// after the cancelled failure loads the next page, the fourth product, and the count line
		// stays the same.
		tap(result.getListView(), 3);
		waitRows(result, 4);
		assertEquals("4 products found", count.getText().toString());
	}

	@Test
	public void tabBarZonesOpenTheirScreens() {
		SearchActivity a = start(SearchActivity.class, null, null);
		Class<?>[] screens = {HomePage.class, SearchActivity.class, WishlistActivity.class, CaptureActivity.class,
				AboutActivity.class};
		// The tab bar's zones are the views with ids 1 to 5, in the order of the screens array;
		// only zone 1, home, also finishes the current screen.
		for (int zone = 5; zone >= 1; zone--) {
			a.findViewById(zone).performClick();
			assertEquals(screens[zone - 1].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			assertEquals(zone == 1, a.isFinishing());
		}
		// In the LITE version zone 4 opens the sponsor screen instead of the scanner.
		Config.APP_VERSION = "LITE";
		a.findViewById(4).performClick();
		assertEquals(SponsorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	// ---- rules the screens rest on ----

	@Test
	public void failedHomeLoadOffersRetry() throws Exception {
		// Stopping the stub first makes the first load fail; the stub is restarted before Retry,
		// the positive button, is pressed.
		server.stop();
		HomePage home = start(HomePage.class, null, null);
		waitForLoadFailed();
		startServer(StubServer.defaultDataFile());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitRows(home, 5);
	}

	@Test
	public void secondStartUsesCacheWithoutServer() throws Exception {
		// The first starts fill App's caches; after the stub stops, the same screens still show
		// their rows from those caches.
		waitRows(start(HomePage.class, null, null), 5);
		Category electronics = category("10", "Electronics", "false");
		waitRows(start(SubCategory.class, "parentCategory", electronics), 2);
		server.stop();
		HomePage home = start(HomePage.class, null, null);
		waitRows(home, 5);
		assertEquals("All categories", row(home, 4));
		SubCategory sub = start(SubCategory.class, "parentCategory", electronics);
		waitRows(sub, 2);
		assertEquals("Cameras", row(sub, 1));
	}

	@Test
	public void productPagesAreCachedPerPage() throws Exception {
		// Each page is cached under its own key, PRODUCTS_ followed by the category id and the
		// page number.
		Category mp3 = category("147", "MP3 Players", "true");
		ProductList first = start(ProductList.class, "category", mp3);
		waitRows(first, 3);
		fling(first);
		waitRows(first, 6);
		assertEquals("34037269", ((Product) App.getInstance().get("PRODUCTS_147_1").get(0)).getAlId());
		assertEquals("34037272", ((Product) App.getInstance().get("PRODUCTS_147_2").get(0)).getAlId());
		// With the stub stopped both pages come from the cache, and row 3 is the first product of
		// page 2.
		server.stop();
		ProductList again = start(ProductList.class, "category", mp3);
		waitRows(again, 3);
		fling(again);
		waitRows(again, 6);
		assertEquals("34037272", row(again, 3));
	}

	@Test
	public void disconnectedNetworkCountsAsNoConnection() {
		// A NetworkInfo that exists but is DISCONNECTED counts the same as no network: the dialog
		// appears, and after idling the looper no list adapter was ever set.
		noNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.DISCONNECTED));
		SearchResultActivity result = start(SearchResultActivity.class, "keyword", "ipod");
		assertEquals("No internet connection.", dialogMessage());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(result.getListAdapter());
	}
}
