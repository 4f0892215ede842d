/*
 * Checks the wishlist: WishlistApi's three sync modes and their separate lists, the sync-choice
 * and settings dialogs, and WishlistActivity's edit, delete and share actions. initWishlist picks
 * the list WishlistApi reads from the user, password and sync state: USERNAME_MODE for an account,
 * UIN_MODE for a device list that syncs, OFFLINE_MODE for one that does not. The screen keeps its
 * state in static fields of WishlistActivity, which resetWishlist puts back before each test, and
 * WishlistApi's mode is static as well. keep fills one list in one mode, after which a test
 * re-inits the mode it wants before opening the screen.
 */
package com.prinelia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.api.WishlistApi;
import com.prinelia.android.api.WishlistApi.SyncModels;
import com.prinelia.android.config.Config;
import com.prinelia.android.model.Product;
import com.prinelia.android.testing.StubServerTest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WishlistTest extends StubServerTest {

	/**
	 * Account name in address form; it passes the settings dialog's email check.
	 */
	private static final String USER = "ann@shop.com";

	/**
	 * Application context handed to WishlistApi; the tests read its "prineLiaConfig" preferences
	 * directly.
	 */
	private Context app;

	/** The stub's top products 34037269, 34037270, 34037271, 69390369. */
	private ArrayList<Product> top;

	@Before
	public void resetWishlist() throws Exception {
		// Context and mode are set before top is fetched and before any test calls WishlistApi.
		app = RuntimeEnvironment.getApplication();
		WishlistApi.setContext(app);
		WishlistApi.setSyncMode(SyncModels.UIN_MODE);
		// what Splash reads when nothing is stored
		WishlistActivity.username = "";
		WishlistActivity.password = "";
		WishlistActivity.syncState = "on";
		WishlistActivity.productList = new ArrayList<Product>();
		WishlistActivity.list.clear();
		WishlistActivity.selectFlag.clear();
		WishlistActivity.count = 0;
		// isEditing is private, so reflection clears it; otherwise edit mode from an earlier test
		// could carry over.
		Field editing = WishlistActivity.class.getDeclaredField("isEditing");
		editing.setAccessible(true);
		editing.set(null, false);
		// Fetched fresh for each test, so no test sees Product objects another test changed.
		top = ProductApi.getTopProductData();
	}

	@Test
	public void productMenuAddsAndRemoves() throws Exception {
		// An empty user with sync on gives UIN_MODE, so the menu edits the device list.
		WishlistApi.initWishlist("", "", "on");
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class,
				new Intent(app, ProductDetailActivity.class).putExtra("product", top.get(0))).setup().get();
		// The product name on screen marks the loaded detail; the menu is checked only after that.
		waitFor(() -> top.get(0).getProductName().equals(text(a, R.id.productname)));
		// RoboMenu stands in for the menu the system would build; item 0 adds and item 1 removes.
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertMenu(a, menu, true);
		a.onOptionsItemSelected(menu.getItem(0));
		assertMenu(a, menu, false);
		// Adding stores exactly that one product.
		assertEquals(ids(top.get(0)), ids(WishlistApi.getWishList()));
		a.onOptionsItemSelected(menu.getItem(1));
		assertMenu(a, menu, true);
	}

	@Test
	public void screenShowsAccountAndDeviceLists() throws Exception {
		// Two lists are filled: the account's with two products, the offline one with a third.
		keep(USER, "pw", "on", top.get(0), top.get(1));
		keep(null, null, "off", top.get(2));
		WishlistApi.initWishlist(USER, "pw", "on");
		final WishlistActivity a = open();
		waitFor(() -> "2".equals(text(a, R.id.wishlistcount)));
		assertEquals(names(top.get(0), top.get(1)), shown(a));

		// Without an account and with sync off, the same screen shows only the offline list.
		WishlistApi.initWishlist("", "", "off");
		final WishlistActivity b = open();
		waitFor(() -> "1".equals(text(b, R.id.wishlistcount)));
		assertEquals(names(top.get(2)), shown(b));
	}

	@Test
	public void syncChoiceDialog() throws Exception {
		// The UIN list holds one product and the offline list two, so the counts tell which list
		// each button chose.
		keep(null, null, "on", top.get(0));
		keep(null, null, "off", top.get(1), top.get(2));
		WishlistApi.setSyncMode(SyncModels.UIN_MODE);

		// The account button opens the settings dialog, recognised by its username field.
		choose(R.id.acountbtn);
		AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(settings.isShowing());
		assertNotNull(settings.findViewById(R.id.username_edit));

		final WishlistActivity a = choose(R.id.remeberbtn);
		waitFor(() -> "1".equals(text(a, R.id.wishlistcount)));
		assertEquals(names(top.get(0)), shown(a));
		assertEquals(SyncModels.UIN_MODE, WishlistApi.syncMode);
		// The choice is stored as SyncStatus in the "prineLiaConfig" preferences.
		assertEquals("on", app.getSharedPreferences("prineLiaConfig", 0).getString("SyncStatus", null));

		final WishlistActivity b = choose(R.id.neverbtn);
		waitFor(() -> "2".equals(text(b, R.id.wishlistcount)));
		assertEquals(names(top.get(1), top.get(2)), shown(b));
		assertEquals(SyncModels.OFFLINE_MODE, WishlistApi.syncMode);
		assertEquals("off", app.getSharedPreferences("prineLiaConfig", 0).getString("SyncStatus", null));
	}

	@Test
	public void settingsDialog() throws Exception {
		keep(USER, "pw", "on", top.get(0));
		// The account list has one product and the UIN list two, so logging out moves the count
		// from 1 to 2.
		keep(null, null, "on", top.get(1), top.get(2));
		WishlistActivity.username = USER;
		WishlistActivity.password = "pw";
		WishlistApi.initWishlist(USER, "pw", "on");
		final WishlistActivity a = open();
		waitFor(() -> "1".equals(text(a, R.id.wishlistcount)));

		AlertDialog settings = settings(a);
		// A name with no @ is refused locally: a toast, the same dialog left open and the mode
		// unchanged.
		fill(settings, "ann", "pw");
		assertEquals("Incorrect Email Address", ShadowToast.getTextOfLatestToast());
		assertSame(settings, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(settings.isShowing());
		assertEquals(SyncModels.USERNAME_MODE, WishlistApi.syncMode);

		// A well-formed address with a wrong password fails at the server: the stored password and
		// the static credentials keep their old values and the account list is untouched.
		fill(settings, USER, "wrong");
		final String failed = app.getString(R.string.string125);
		waitFor(() -> "pw".equals(app.getSharedPreferences("prineLiaConfig", 0).getString("Password", null))
				&& failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals(USER, WishlistActivity.username);
		assertEquals("pw", WishlistActivity.password);
		assertEquals("on", WishlistActivity.syncState);
		assertEquals(ids(top.get(0)), ids(WishlistApi.getWishList()));

		// Empty fields mean logging out; after confirming, the screen switches to the UIN list.
		fill(settings(a), "", "");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.string097), shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "2".equals(text(a, R.id.wishlistcount)));
		assertEquals(SyncModels.UIN_MODE, WishlistApi.syncMode);

		// A mixed-case address on a .info domain passes the check; its list is empty, so the count
		// falls to 0.
		fill(settings(a), "ann.lee@Shop.info", "pw");
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		waitFor(() -> "0".equals(text(a, R.id.wishlistcount)));
	}

	@Test
	public void editModeSelectsDeletesAndShares() throws Exception {
		keep(USER, "pw", "on", top.toArray(new Product[0]));
		WishlistApi.initWishlist(USER, "pw", "on");
		final WishlistActivity a = open();
		waitFor(() -> "4".equals(text(a, R.id.wishlistcount)));

		// Share all puts every product name into one mail body.
		a.findViewById(R.id.shareall).performClick();
		String all = mail(a);
		for (Product p : top) {
			assertTrue(all.contains(p.getProductName()));
		}

		// Menu item 2 enters edit mode, which shows the bottom bar.
		shadowOf(a).clickMenuItem(2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.bottomBar).getVisibility());
		select(a, 0, 1);
		// Both labels carry the number of selected rows.
		assertEquals("Delete (2)", text(a, R.id.deltext));
		assertEquals("Share (2)", text(a, R.id.sharetext));
		a.findViewById(R.id.dellayout).performClick();
		// Deleting removes the two selected rows from both the screen and the server list, and the
		// remaining two keep their order.
		waitFor(() -> "2".equals(text(a, R.id.wishlistcount)));
		assertEquals(names(top.get(2), top.get(3)), shown(a));
		assertEquals(ids(top.get(2), top.get(3)), ids(WishlistApi.getWishList()));
		// the re-inflated screen works as a fresh one
		a.findViewById(R.id.shareall).performClick();
		assertTrue(mail(a).contains(top.get(3).getProductName()));
		shadowOf(a.getListView()).populateItems();
		// Outside edit mode a row click opens the product's detail; row 0 is now the third top
		// product.
		shadowOf(a.getListView()).performItemClick(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(top.get(2).getAlId(), ((Product) detail.getSerializableExtra("product")).getAlId());

		shadowOf(a).clickMenuItem(2);
		// Only row 1, the fourth top product, is picked, so the mail must leave the third out.
		select(a, 1);
		a.findViewById(R.id.sharelayout).performClick();
		String some = mail(a);
		assertTrue(some.contains(top.get(3).getProductName()));
		assertFalse(some.contains(top.get(2).getProductName()));
		Menu menu = new RoboMenu(a);
		a.onPrepareOptionsMenu(menu);
		// After the share, item 1 of the prepared menu is titled string072.
		assertEquals(app.getString(R.string.string072), menu.getItem(1).getTitle().toString());

		// a delete that gets no answer
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(a).clickMenuItem(2);
		select(a, 0);
		// The API URL stays changed for the rest of this test; the delete then fails with
		// string125, and re-entering edit mode leaves the delete icon disabled.
		Config.setApiUrl("http://127.0.0.1:1");
		a.findViewById(R.id.dellayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.string125), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(a).clickMenuItem(2);
		assertFalse(a.findViewById(R.id.delicon).isEnabled());
	}

	@Test
	public void deviceListSyncsToServer() {
		keep(null, null, "off", top.get(0), top.get(1));
		keep(null, null, "on", top.get(2));
		// Device list items are appended after those already on the UIN list: top 2 first, then
		// top 0 and top 1 in the order they were kept.
		WishlistApi.syncLocalProductsToServer();
		assertEquals(ids(top.get(2), top.get(0), top.get(1)), ids(WishlistApi.getWishList()));
	}

	@Test
	public void initWishlistPicksTheMode() {
		// "off" wins even with an account given.
		WishlistApi.initWishlist(USER, "pw", "off");
		assertEquals(SyncModels.OFFLINE_MODE, WishlistApi.syncMode);
		WishlistApi.initWishlist(null, null, "on");
		assertEquals(SyncModels.UIN_MODE, WishlistApi.syncMode);
		// A user name of one space counts as no user.
		WishlistApi.initWishlist(" ", "pw", "on");
		assertEquals(SyncModels.UIN_MODE, WishlistApi.syncMode);
		WishlistApi.initWishlist(USER, "pw", "on");
		assertEquals(SyncModels.USERNAME_MODE, WishlistApi.syncMode);
	}

	@Test
	public void noListForWrongPasswordOrNoAnswer() {
		keep(USER, "pw", "on", top.get(0));
		// A wrong password yields null, not an empty list.
		WishlistApi.initWishlist(USER, "bad", "on");
		assertNull(WishlistApi.getWishList());
		WishlistApi.initWishlist(USER, "pw", "on");
		assertEquals(ids(top.get(0)), ids(WishlistApi.getWishList()));
		Config.setApiUrl("http://127.0.0.1:1");
		// With no answer from the API the list is null as well.
		assertNull(WishlistApi.getWishList());
	}

	/** Puts the products on the list of that owner/mode through WishlistApi. */
	private static void keep(String user, String pw, String sync, Product... products) {
		// Leaves the API in this owner's mode, so callers re-init before using another one.
		WishlistApi.initWishlist(user, pw, sync);
		for (Product p : products) {
			WishlistApi.addProductToWishList(p);
		}
	}

	/** The wishlist screen as the tab bar starts it. */
	private WishlistActivity open() {
		return Robolectric.buildActivity(WishlistActivity.class, new Intent(app, WishlistActivity.class)).setup().get();
	}

	/** Opens the screen (UIN_MODE) and presses one button of its sync-choice dialog. */
	private WishlistActivity choose(int button) {
		// Opening in UIN_MODE must show WishlistLoginDialog at once; the button pressed decides
		// the mode.
		WishlistActivity a = open();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof WishlistLoginDialog);
		d.findViewById(button).performClick();
		return a;
	}

	private static AlertDialog settings(WishlistActivity a) {
		// Menu item 1 opens the settings dialog.
		shadowOf(a).clickMenuItem(1);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void fill(AlertDialog settings, String user, String pw) {
		((EditText) settings.findViewById(R.id.username_edit)).setText(user);
		((EditText) settings.findViewById(R.id.password_edit)).setText(pw);
		settings.findViewById(R.id.okbtn).performClick();
	}

	private static void select(ListActivity a, int... rows) {
		ListView lv = a.getListView();
		// Rows must be laid out first; the indexes are child positions of the list.
		shadowOf(lv).populateItems();
		for (int row : rows) {
			lv.getChildAt(row).findViewById(R.id.selectpic).performClick();
		}
	}

	private static String mail(Activity a) {
		Intent send = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		// The mail has no recipient; only its body is read.
		assertEquals("mailto:", send.getDataString());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	private static void assertMenu(ProductDetailActivity a, Menu menu, boolean canAdd) {
		// The menu is prepared anew so its enabled states reflect the current list; exactly one of
		// add and remove must be on.
		a.onPrepareOptionsMenu(menu);
		assertEquals(canAdd, menu.getItem(0).isEnabled());
		assertEquals(!canAdd, menu.getItem(1).isEnabled());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The product names the list's rows show. */
	private static List<String> shown(ListActivity a) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = a.getListAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built through the adapter with no recycled view, so every row counts, not
			// only laid-out children.
			View row = adapter.getView(i, null, a.getListView());
			names.add(((TextView) row.findViewById(R.id.productname)).getText().toString());
		}
		return names;
	}

	private static List<String> names(Product... products) {
		List<String> names = new ArrayList<String>();
		for (Product p : products) {
			names.add(p.getProductName());
		}
		return names;
	}

	private static List<String> ids(Product... products) {
		// Copies into an ArrayList so both overloads share one loop; getWishList's result goes
		// straight to the other overload.
		return ids(new ArrayList<Product>(Arrays.asList(products)));
	}

	private static List<String> ids(ArrayList<Product> products) {
		List<String> ids = new ArrayList<String>();
		for (Product p : products) {
			ids.add(p.getAlId());
		}
		return ids;
	}
}
