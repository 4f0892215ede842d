package com.prinelia.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prinelia.android.R;
import com.prinelia.android.config.Config;
import com.prinelia.android.model.Category;
import com.prinelia.android.view.HomePage;
import com.prinelia.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app here, where Robolectric is its host: the stub server from stubs/ on 127.0.0.1
 * (data file from -Dstub.data, else stubs/data.json), Config pointed at it, the manifest's
 * launcher activity with App as the application, then HomePage, and prints what HomePage shows.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(StubServer.defaultDataFile());
		server.start();
		try {
			Config.setApiUrl(server.getBaseUrl());
			Config.setGoogleShoppingUrl(server.getBaseUrl() + "/shopping/search/v1/public/products");

			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
			Activity splash = Robolectric.buildActivity(launcherClass, launch).setup().get();
			System.out.println("Started " + launcherClass.getName() + " on " + server.getBaseUrl());

			Intent next = shadowOf(splash).getNextStartedActivity();
			HomePage home = Robolectric.buildActivity(HomePage.class, next).setup().get();
			ListView list = home.getListView();
			long end = System.currentTimeMillis() + 15000;
			while (list.getAdapter() == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			ListAdapter adapter = list.getAdapter();
			if (adapter == null) {
				System.out.println("HomePage loaded nothing from " + server.getBaseUrl());
				return;
			}
			System.out.println("HomePage \"" + home.getTitle() + "\" shows these categories:");
			for (int i = 0; i < adapter.getCount(); i++) {
				System.out.println("  " + ((Category) adapter.getItem(i)).getTitle());
			}
			ViewGroup propics = (ViewGroup) home.findViewById(R.id.propic);
			System.out.println("and " + propics.getChildCount() + " top product images.");
		} finally {
			server.stop();
		}
	}
}
