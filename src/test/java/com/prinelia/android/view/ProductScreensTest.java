/*
 * Drives the product detail screen, its three tabs (reviews, prices, parameters), the picture
 * gallery and the API test screen through Robolectric, against the server StubServerTest provides.
 * Each test starts one screen with a serialized extra, waits for its asynchronous load, then
 * checks views, paging and the intent a click starts. Paging is driven by calling the list's
 * scroll listener directly. Gallery swipes are driven by feeding raw touch events and then
 * draining the main looper. The helpers at the top are shared: start builds and resumes a screen,
 * and loadedList waits for an exact row count and lays the rows out.
 */
package com.prinelia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Product;
import com.prinelia.android.model.ProductDetail;
import com.prinelia.android.model.Review;
import com.prinelia.android.testing.StubServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * The product screens and the API test screen against the stub.
 */
public class ProductScreensTest extends StubServerTest {

	/**
	 * Product id the tests ask the API for; the ids of returned details and of intent extras are
	 * compared against it.
	 */
	private static final String NANO = "34037269";

	/** The detail as ProductDetailActivity hands it to its tabs and the picture screen. */
	private static ProductDetail nano() {
		// Each call asks the API again, so the server must still be up; picturesFlingStepsAndWraps
		// fetches its detail before stopping the server for that reason.
		return ProductApi.getProductDetailData(NANO);
	}

	/**
	 * Wraps the one extra in an intent aimed at the screen; setup() takes the activity through
	 * create, start and resume, so its views exist when this returns.
	 */
	private static <T extends Activity> T start(Class<T> screen, String key, java.io.Serializable extra) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, extra);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static ListView loadedList(final ListActivity a, final int count) throws Exception {
		// The count is exact, not a minimum, so a list that overshoots never matches;
		// populateItems then lays out child views so getChildAt returns rows.
		waitFor(() -> a.getListAdapter() != null && a.getListAdapter().getCount() == count);
		ListView lv = a.getListView();
		shadowOf(lv).populateItems();
		return lv;
	}

	private static void flingAtEnd(ListView lv) {
		// Rows are laid out first, then the screen's own scroll listener is told of a fling
		// directly; the paging tests rely on this to request the next page.
		shadowOf(lv).populateItems();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
	}

	private static String text(View root, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView, and
		// NullPointerException if root does not contain it.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void productDetailShowsProductTabsAndOpensPictures() throws Exception {
		// Only the id and name are set; the description, best price and picture asserted below
		// must come from the screen's own load.
		Product p = new Product();
		p.setAlId(NANO);
		p.setProductName("Apple iPod nano 8GB");
		final ProductDetailActivity a = start(ProductDetailActivity.class, "product", p);
		final TabHost tabs = a.getTabHost();
		// The header views are read only after the tab bar holds all three indicators.
		waitFor(() -> tabs.getTabWidget().getChildCount() == 3);
		View root = a.getWindow().getDecorView();
		assertEquals("Apple iPod nano 8GB", text(root, R.id.productname));
		assertTrue(text(root, R.id.productdesc).startsWith("Slim music player"));
		assertEquals("129.00", text(root, R.id.bestprice));
		ImageView pic = (ImageView) a.findViewById(R.id.productpic);
		assertNotNull(pic.getDrawable());
		String[] tags = {"Review", "Price", "Detail"};
		int[] titles = {R.string.string014, R.string.string015, R.string.string016};
		Class<?>[] contents = {ProductReviewActivity.class, ProductPriceActivity.class, ProductParameterActivity.class};
		for (int i = 0; i < 3; i++) {
			RelativeLayout indicator = (RelativeLayout) tabs.getTabWidget().getChildAt(i);
			// Each indicator is a RelativeLayout whose standard title view holds the tab's tag,
			// while its third child (index 2) shows the localized caption from string014 to
			// string016.
			assertEquals(tags[i], text(indicator, android.R.id.title));
			assertEquals(a.getString(titles[i]), ((TextView) indicator.getChildAt(2)).getText().toString());
			// Switching tabs starts that tab's ListActivity inside the LocalActivityManager;
			// waiting for its adapter before the next switch lets each tab's load produce its
			// list.
			tabs.setCurrentTab(i);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			final ListActivity tab = (ListActivity) a.getLocalActivityManager().getCurrentActivity();
			assertEquals(contents[i], tab.getClass());
			waitFor(() -> tab.getListAdapter() != null);
		}
		// Drops any intents queued so far, so the one read next is the one the picture click
		// starts.
		shadowOf((Activity) a).clearNextStartedActivities();
		pic.performClick();
		Intent next = shadowOf((Activity) a).getNextStartedActivity();
		assertEquals(ProductPictureActivity.class.getName(), next.getComponent().getClassName());
		// The picture screen gets the whole ProductDetail under "productDetail", not the Product
		// this screen was started with.
		assertEquals(NANO, ((ProductDetail) next.getSerializableExtra("productDetail")).getAlId());
	}

	@Test
	public void reviewsTabShowsSummaryPagesAndOpensReviews() throws Exception {
		// Starts the tab on its own with the detail its parent would pass, without the tab host.
		ProductReviewActivity a = start(ProductReviewActivity.class, "productDetail", nano());
		ListView lv = loadedList(a, 3);
		// Position 0 of the HeaderViewListAdapter is the summary header, so it is built through
		// the adapter.
		View header = ((HeaderViewListAdapter) lv.getAdapter()).getView(0, null, lv);
		assertEquals("A tiny player with a big sound.", text(header, R.id.reviewsummary));
		assertEquals("Audio Weekly", text(header, R.id.sourcename));
		assertEquals("4.5", text(header, R.id.reviewrating));
		// After both flings the list must reach exactly four entries, header included, one more
		// than the three of the first load.
		failAndCancel(() -> flingAtEnd(a.getListView()));
		flingAtEnd(lv);
		lv = loadedList(a, 4);
		// Position 2 is the second review row after the header.
		shadowOf(lv).performItemClick(2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductReviewDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Gadget Mag", ((Review) next.getSerializableExtra("review")).getSourceName());
		// The header counts as position 0: clicking it opens the review whose source the header
		// showed.
		shadowOf(lv).performItemClick(0);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals("Audio Weekly", ((Review) next.getSerializableExtra("review")).getSourceName());
	}

	@Test
	public void reviewDetailShowsReview() throws Exception {
		// The first review on the first page, fetched straight from the API.
		Review review = ProductApi.getProductReviewListData(NANO, new Page()).get(0);
		final ProductReviewDetailActivity a = start(ProductReviewDetailActivity.class, "review", review);
		View root = a.getWindow().getDecorView();
		assertEquals("Small and loud", text(root, R.id.reviewtitle));
		assertEquals("4.5", text(root, R.id.ratingtext));
		assertEquals(a.getString(R.string.string128), text(root, R.id.awardtext));
		assertEquals("Editor's Choice", text(root, R.id.award));
		// Pros, cons and verdict each hold exactly two children; the text sits in the second, as
		// the pros check reads it.
		for (int id : new int[] {R.id.reviewpros, R.id.reviewcons, R.id.reviewverdict}) {
			assertEquals(2, ((ViewGroup) a.findViewById(id)).getChildCount());
		}
		assertEquals("Sound, size, FM radio", ((TextView) ((ViewGroup) a.findViewById(R.id.reviewpros)).getChildAt(1)).getText().toString());
		// Source logo and flag are filled after the screen is shown, so they are polled rather
		// than asserted once.
		waitFor(() -> ((ImageView) a.findViewById(R.id.sourcelogo)).getDrawable() != null
				&& ((ImageView) a.findViewById(R.id.flag)).getDrawable() != null);
	}

	@Test
	public void pricesTabShowsShopsOpensShopAndPages() throws Exception {
		ProductPriceActivity a = start(ProductPriceActivity.class, "productDetail", nano());
		ListView lv = loadedList(a, 3);
		// getChildAt works only because loadedList laid the rows out; row 0 shows its price bare
		// while row 2 carries its currency.
		assertEquals("Music Corner", text(lv.getChildAt(0), R.id.shopname));
		assertEquals(a.getString(R.string.string027), text(lv.getChildAt(0), R.id.availability));
		assertEquals("129.00", text(lv.getChildAt(0), R.id.price));
		// A long shop name is shown cut and closed with three dots.
		assertEquals("The Very Big El...", text(lv.getChildAt(1), R.id.shopname));
		assertEquals(a.getString(R.string.string028), text(lv.getChildAt(1), R.id.availability));
		assertEquals("119.99 USD", text(lv.getChildAt(2), R.id.price));
		// A shop row opens the shop's page in a browser by ACTION_VIEW with the shop URL as data,
		// not another screen of the app.
		shadowOf(lv).performItemClick(2);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("http://shop.example/us-gadgets/ipod-nano", next.getDataString());
		failAndCancel(() -> flingAtEnd(a.getListView()));
		flingAtEnd(lv);
		lv = loadedList(a, 4);
		// The row the fling adds is index 3, appended after the three of the first page.
		assertEquals("UK Sounds", text(lv.getChildAt(3), R.id.shopname));
	}

	@Test
	public void detailTabListsParameters() throws Exception {
		ProductParameterActivity a = start(ProductParameterActivity.class, "productDetail", nano());
		// Five parameter rows, each a name and value pair.
		ListView lv = loadedList(a, 5);
		assertEquals("Capacity", text(lv.getChildAt(0), R.id.paramname));
		assertEquals("8 GB", text(lv.getChildAt(0), R.id.paramvalue));
		assertEquals("24 h", text(lv.getChildAt(4), R.id.paramvalue));
	}

	/** Robolectric's AbsSpinner shadow tells the listener of a selection with no view: run the real one. */
	@Implements(AbsSpinner.class)
	public static class RealAbsSpinner extends ShadowAdapterView {
	}

	@Test
	@Config(shadows = RealAbsSpinner.class)
	public void picturesFlingStepsAndWraps() throws Exception {
		final ProductPictureActivity a = start(ProductPictureActivity.class, "productDetail", nano());
		final Gallery gallery = (Gallery) a.findViewById(R.id.gallery);
		waitFor(() -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 3);
		assertEquals(0, gallery.getSelectedItemPosition());
		View switcher = a.findViewById(R.id.swithcer);
		// Positive flings go to the previous picture and negative to the next, wrapping at both
		// ends: from 0, +1 gives 2, then -1 gives 0, then -1 gives 1.
		int[] expected = {2, 0, 1};
		float[] directions = {1, -1, -1};
		for (int i = 0; i < 3; i++) {
			fling(switcher, directions[i]);
			assertEquals(expected[i], gallery.getSelectedItemPosition());
		}
		// no pictures: the load failed
		ProductDetail detail = nano();
		// With the server down the pictures cannot load; the two flings below act on an empty
		// gallery and must return without throwing.
		server.stop();
		ProductPictureActivity none = start(ProductPictureActivity.class, "productDetail", detail);
		waitForLoadFailed();
		fling(none.findViewById(R.id.swithcer), -1);
		fling(none.findViewById(R.id.swithcer), 1);
	}

	/** A quick horizontal swipe; a negative direction goes left (next picture). */
	private static void fling(View v, float direction) {
		// One timestamp starts the gesture; moves follow 10 ms apart and the up comes at 40 ms,
		// giving 40 px per 10 ms.
		long t = SystemClock.uptimeMillis();
		float x = 100;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
		for (int i = 1; i <= 3; i++) {
			// Three steps of 40 px: x ends at 220 for direction 1 and at -20 for -1, with y fixed
			// at 50.
			x += direction * 40;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 50, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, 50, 0));
		// Drains the main looper so any selection change the gesture posts has run before the
		// caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void apiTestScreenPrintsGoogleProducts() {
		// No wait follows, so the Api screen must have printed its results by the time setup
		// returns; the first child of its layout is the TextView read below.
		Activity a = Robolectric.buildActivity(com.prinelia.android.Api.class).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) root.getChildAt(0)).getText().toString().contains("Iceland Travel Guide"));
	}
}
