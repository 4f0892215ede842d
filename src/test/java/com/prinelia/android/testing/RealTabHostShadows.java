package com.prinelia.android.testing;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric ships fake shadows for TabHost / TabHost.TabSpec / TabActivity / ActivityGroup
 * (addTab only records the spec; label indicators are never inflated; Intent content is never
 * started). These empty shadows replace them, so the real framework code runs.
 * Registered in src/test/resources/robolectric.properties (shadows=...).
 */
public final class RealTabHostShadows {
	private RealTabHostShadows() {}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {}

	/**
	 * LocalActivityManager -> ActivityThread.startActivityNow -> performLaunchActivity asks
	 * SdkSandboxActivityAuthority with ActivityThread.mSystemContext, which is null under
	 * Robolectric. Old apps never launch SDK-sandbox activities: answer false.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
