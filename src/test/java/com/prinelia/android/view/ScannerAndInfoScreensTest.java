/*
 * Tests the barcode path from camera frame to catalog lookup, the GoogleResultActivity list, and
 * the about, sponsor, help and full review screens. The scan test hands CaptureActivity a
 * synthetic preview frame holding a drawn EAN-13 and checks that it forwards the decoded digits.
 * The result screen tests start BarcodeScannerResultActivity with a barcode and follow the intents
 * it emits. Started intents are read from Robolectric's queue, where next() both consumes one and
 * checks its target. The web screens are driven through the WebView shadow's history, progress
 * callback and invocation counters.
 */
package com.prinelia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.prinelia.android.R;
import com.prinelia.android.config.Config;
import com.prinelia.android.model.GoogleProduct;
import com.prinelia.android.model.Product;
import com.prinelia.android.model.Review;
import com.prinelia.android.scanner.CaptureActivity;
import com.prinelia.android.testing.StubServerTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Scanner, barcode result, Google results, sponsor, about, help and full review. */
public class ScannerAndInfoScreensTest extends StubServerTest {

	/**
	 * setup() takes the screen to resumed, so its views exist on return.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Takes the oldest queued intent off the queue, so a second call sees the next one; if
		// none was started this throws NullPointerException.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static BarcodeScannerResultActivity result(String barcode) {
		// The result screen gets the code under "barcode", the key the scan test reads from
		// CaptureActivity's intent.
		Intent i = new Intent().putExtra("barcode", barcode);
		return start(BarcodeScannerResultActivity.class, i);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Down, move and up, as a finger's tap gives them. */
	private static void tap(View v) {
		// All three events use time 0 and the point (1,1); the header is driven by touch events
		// rather than performClick.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	@Test
	public void scanDecodesPreviewFrameAndReleasesCamera() throws Exception {
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
		CaptureActivity a = c.get();
		SurfaceView preview = (SurfaceView) a.findViewById(R.id.preview_view);
		// Calls every registered surface callback by hand, since the fake surface does not report
		// creation itself; the camera field is read only after this.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		// camera is private, so it is read by reflection; renaming the field breaks this test.
		Field f = CaptureActivity.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(a);
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame: a luminance plane of width*height bytes followed by chroma of half
		// that; for 640x480 that is 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Chroma is set to the neutral 128 and luminance to full white, then bars are written as
		// 0, so the frame reads as black bars on white.
		Arrays.fill(frame, (byte) 128);
		Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
		BitMatrix m = new EAN13Writer().encode("9783831007295", BarcodeFormat.EAN_13, 400, 120);
		// Centres the barcode; the preview must be at least as large as the matrix, or the offsets
		// go negative and the writes fall outside the intended area or the array.
		int x0 = (size.width - m.getWidth()) / 2, y0 = (size.height - m.getHeight()) / 2;
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				if (m.get(x, y))
					frame[(y0 + y) * size.width + x0 + x] = 0;
		// Hands the frame to the preview callback the activity registered, as if the camera had
		// produced it.
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("9783831007295", next(a, BarcodeScannerResultActivity.class).getStringExtra("barcode"));
		// After a decode the capture screen finishes itself, and pausing it must release the
		// camera.
		assertTrue(a.isFinishing());
		c.pause();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void barcodeResultOpensCatalogHitOrSaysNoResult() throws Exception {
		final BarcodeScannerResultActivity hit = result("4712345678900");
		// A catalog hit makes the result screen pass the product on and finish, so the wait is on
		// finishing before the intent is read.
		waitFor(() -> hit.isFinishing());
		assertEquals("34037271", ((Product) next(hit, ProductDetailActivity.class).getSerializableExtra("product")).getAlId());
		for (String barcode : new String[] {"5901234123457", "4006381333931"}) {
			// Resets the dialog record so the wait below sees only the dialog from this
			// iteration's screen.
			ShadowAlertDialog.reset();
			final BarcodeScannerResultActivity a = result(barcode);
			waitFor(() -> {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && a.getString(R.string.string111).equals(shadowOf(d).getMessage());
			});
			// No adapter is set when nothing is found.
			assertNull(a.getListAdapter());
			// the header opens Google's products only where Google found one
			tap(a.findViewById(R.id.googleresult));
			assertEquals(barcode.equals("4006381333931"), shadowOf(a).getNextStartedActivity() != null);
		}
	}

	@Test
	public void barcodeResultListsProductsForGoogleTitleAndHeaderOpensGoogleResults() throws Exception {
		final BarcodeScannerResultActivity a = result("9783831007295");
		waitFor(() -> a.getListAdapter() != null);
		assertEquals("Iceland Travel Guide", text(a, R.id.productTitle));
		assertEquals("19.95EUR", text(a, R.id.productPrice));
		// 4 catalog products match the title: page 1 holds 3, then the load-more row.
		assertEquals(4, a.getListAdapter().getCount());
		assertEquals("40000001", ((Product) a.getListAdapter().getItem(0)).getAlId());
		// The load-more row is a Product with a null id.
		assertNull(((Product) a.getListAdapter().getItem(3)).getAlId());
		shadowOf(a.getListView()).populateItems();
		failAndCancel(() -> shadowOf(a.getListView()).performItemClick(3));
		shadowOf(a.getListView()).populateItems();
		// After this click the next page's product takes position 3 while the count stays four, so
		// the loaded row replaces the load-more row rather than following it.
		shadowOf(a.getListView()).performItemClick(3);
		waitFor(() -> "40000005".equals(((Product) a.getListAdapter().getItem(3)).getAlId()));
		assertEquals(4, a.getListAdapter().getCount());

		tap(a.findViewById(R.id.googleresult));
		Intent i = next(a, GoogleResultActivity.class);
		// The tap started exactly one intent.
		assertNull(shadowOf(a).getNextStartedActivity());
		// The whole GoogleProduct list travels in the intent as a serialized ArrayList.
		ArrayList<?> list = (ArrayList<?>) i.getSerializableExtra("googleProductList");
		assertEquals("Iceland Travel Guide", ((GoogleProduct) list.get(0)).getTitle());

		// Started with the very intent the header produced, so it sees the extras exactly as
		// passed.
		GoogleResultActivity g = start(GoogleResultActivity.class, i);
		ListView lv = g.getListView();
		shadowOf(lv).populateItems();
		assertEquals(1, lv.getCount());
		assertEquals("Iceland Travel Guide", ((TextView) lv.getChildAt(0).findViewById(R.id.productTitle)).getText().toString());
		shadowOf(lv).performItemClick(0);
		Intent view = shadowOf(g).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Clicking a result opens its link in a browser.
		assertEquals("http://books.example/iceland-travel-guide", view.getDataString());
	}

	@Test
	public void payTabOpensSponsorWhenNotFullEdition() {
		// APP_VERSION is static, so "LITE" stays set for whatever runs later in the same process.
		Config.APP_VERSION = "LITE";
		AboutActivity about = start(AboutActivity.class, new Intent());
		// The pay tab is found by the numeric id 4 rather than an R id; with the version set to
		// "LITE", clicking it must start SponsorActivity.
		about.findViewById(4).performClick();
		SponsorActivity s = start(SponsorActivity.class, next(about, SponsorActivity.class));
		assertEquals(s.getString(R.string.string056), text(s, R.id.paytitle));
		assertNotNull(s.findViewById(R.id.sponsorimage));
	}

	@Test
	public void aboutShowsVersionNotesHelpAndFeedback() {
		AboutActivity a = start(AboutActivity.class, new Intent());
		// The version line is string011 formatted with the version name "1.0".
		assertEquals(String.format(a.getString(R.string.string011), "1.0"), text(a, R.id.version));
		assertEquals(a.getString(R.string.Android_Release_Notes), text(a, R.id.notestext));
		a.findViewById(R.id.helpbtn).performClick();
		next(a, HelpSite.class);
		a.findViewById(R.id.feedbackbtn).performClick();
		// Feedback is a mailto SENDTO intent carrying string013 as its subject.
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(a.getString(R.string.string013), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void helpSiteBarFollowsHistoryReloadsStopsAndOpensBrowser() {
		HelpSite a = start(HelpSite.class, new Intent());
		WebView wv = (WebView) a.findViewById(R.id.webview);
		String url = a.getString(R.string.string098);
		// The screen loads string098 on creation, with JavaScript on.
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		assertTrue(wv.getSettings().getJavaScriptEnabled());
		ImageView back = (ImageView) a.findViewById(R.id.back), forward = (ImageView) a.findViewById(R.id.forward);
		ImageView flush = (ImageView) a.findViewById(R.id.siteflush);

		// Two history entries leave the current page at url + "faq"; each arrow check follows a
		// reported progress of 100.
		shadowOf(wv).pushEntryToHistory(url);
		shadowOf(wv).pushEntryToHistory(url + "faq");
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
		// Going back to the first entry leaves nothing behind it, so back greys out and forward
		// lights up.
		back.performClick();
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		assertFalse(back.isEnabled());
		assertTrue(forward.isEnabled());
		forward.performClick();
		assertEquals(1, shadowOf(wv).getGoForwardInvocations());

		// The flush button toggles: the first press reloads and shows the stop icon, the second
		// stops without another reload (the count stays 1) and restores the flush icon.
		flush.performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertEquals(R.drawable.stoploading, shadowOf(flush.getDrawable()).getCreatedFromResId());
		flush.performClick();
		assertEquals(1, shadowOf(wv).getReloadInvocations());
		assertEquals(R.drawable.flush, shadowOf(flush.getDrawable()).getCreatedFromResId());

		// Opens the current page, url + "faq" after the forward step, in the system browser.
		a.findViewById(R.id.gobrowser).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url + "faq", i.getDataString());
	}

	@Test
	public void fullReviewButtonOpensReviewPageWithSiteBar() {
		// A hand-built review with only title, URL, source and rating set.
		Review r = new Review();
		r.setReviewTitle("Small and loud");
		r.setReviewUrl("http://reviews.example/ipod-nano");
		r.setSourceName("Reviews Example");
		r.setSourceReviewRating("80");
		ProductReviewDetailActivity d = start(ProductReviewDetailActivity.class, new Intent().putExtra("review", r));
		d.findViewById(R.id.fullreview).performClick();
		Intent i = next(d, FullReviewActivity.class);
		// Title and URL travel as plain string extras, not as the Review.
		assertEquals("Small and loud", i.getStringExtra("productTitle"));
		assertEquals("http://reviews.example/ipod-nano", i.getStringExtra("review_url"));
		FullReviewActivity f = start(FullReviewActivity.class, i);
		assertEquals("http://reviews.example/ipod-nano", shadowOf((WebView) f.findViewById(R.id.webview)).getLastLoadedUrl());
		assertNotNull(f.findViewById(R.id.gobrowser));
	}
}
