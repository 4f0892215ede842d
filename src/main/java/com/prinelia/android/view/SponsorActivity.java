/*
 * Shows a sponsor screen: the sponsor container is sized to the full display width and the display
 * height less 103 pixels, given a background, and the tab bar is set up.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prinelia.android.R;
import com.prinelia.android.Util;

public class SponsorActivity extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sponsor);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		initTabBar(this,dm);

	}
	
	/**
	 * Needs an activity whose content view, already set, contains a sponsorimage view group.
	 */
	public static void initTabBar(Activity activity,DisplayMetrics dm) {
		ViewGroup spansorGroup = (ViewGroup)activity.findViewById(R.id.sponsorimage);
		// For example, an 800-pixel-tall display gives a 697-pixel-tall container.
		spansorGroup.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,dm.heightPixels-103));
		spansorGroup.setBackgroundResource(R.drawable.sponsor_bg);
		Util.initTabBar(activity);
		
	}
}
