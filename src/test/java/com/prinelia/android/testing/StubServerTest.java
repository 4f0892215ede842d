package com.prinelia.android.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.prinelia.android.App;
import com.prinelia.android.R;
import com.prinelia.android.config.Config;
import com.prinelia.stub.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Base of the screen tests: the stub server from stubs/ on a free port with its default data,
 * Config pointed at it, and App's process-wide caches emptied (Robolectric keeps static state
 * between tests of one run).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

	protected StubServer server;

	@Before
	public void startStubServer() throws Exception {
		server = new StubServer(StubServer.defaultDataFile());
		server.start();
		Config.setApiUrl(server.getBaseUrl());
		Config.setGoogleShoppingUrl(server.getBaseUrl() + "/shopping/search/v1/public/products");
		Config.setLocale("en_US");
		Config.APP_VERSION = "FULL";
		for (String name : new String[] {"arrayCaches", "objectCaches"}) {
			Field f = App.class.getDeclaredField(name);
			f.setAccessible(true);
			((Map<?, ?>) f.get(null)).clear();
		}
	}

	@After
	public void stopStubServer() {
		server.stop();
	}

	/** After server.stop(): a new stub server with that data, and Config pointed at it. */
	protected void startServer(File data) throws Exception {
		server = new StubServer(data);
		server.start();
		Config.setApiUrl(server.getBaseUrl());
	}

	/**
	 * With the stub stopped, runs the step that asks for the next page, cancels the failure
	 * dialog that follows, and starts the stub again.
	 */
	protected void failAndCancel(Runnable nextPage) throws Exception {
		server.stop();
		ShadowAlertDialog.reset();
		nextPage.run();
		waitForLoadFailed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		startServer(StubServer.defaultDataFile());
	}

	/** Waits until the newest dialog says that loading failed. */
	public static void waitForLoadFailed() throws Exception {
		final String failed = RuntimeEnvironment.getApplication().getString(R.string.string029);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& failed.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	/**
	 * Runs the main looper (where the screens' handlers post) until the condition holds, while
	 * the screens' worker threads talk to the stub; fails after ten seconds.
	 */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("condition not met within 10 s");
	}
}
