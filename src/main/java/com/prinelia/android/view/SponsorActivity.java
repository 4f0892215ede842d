package com.prinelia.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.config.Config;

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
	 * Sizes the sponsor image, picks the pay-zone text and icon, and wires the five tab zones to
	 * one listener.
	 */
	public static void initTabBar(Activity activity,DisplayMetrics dm) {
		ViewGroup spansorGroup = (ViewGroup)activity.findViewById(R.id.sponsorimage);
		// The width is the full screen and the height is the screen minus 103 pixels. An
		// 800-pixel-high screen gives 697.
		spansorGroup.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels,dm.heightPixels-103));
		spansorGroup.setBackgroundResource(R.drawable.sponsor_bg);
		TextView tv = (TextView)activity.findViewById(R.id.paytitle);
		ImageView icon = (ImageView)activity.findViewById(R.id.payicon);
		// Only APP_VERSION "FULL" shows the barcode label and icon. Every other value shows the
		// sponsor ones.
		if("FULL".equals(Config.APP_VERSION)){
			tv.setText(R.string.string004);
			icon.setImageResource(R.drawable.scan_barcode_lite);
		}else{
			tv.setText(R.string.string056);
			icon.setImageResource(R.drawable.sponsor_click);
		}
		ViewGroup homezone = (ViewGroup)activity.findViewById(R.id.homezone);
		// The ids are replaced with 1–5 after lookup. findViewById with the R ids will no longer
		// find these zones, so each lookup must come before its setId.
		homezone.setId(1);
		ViewGroup searchzone = (ViewGroup)activity.findViewById(R.id.searchzone);
		searchzone.setId(2);
		ViewGroup wishzone = (ViewGroup)activity.findViewById(R.id.wishzone);
		wishzone.setId(3);
		ViewGroup payzone = (ViewGroup)activity.findViewById(R.id.payzone);
		payzone.setId(4);
		ViewGroup aboutzone = (ViewGroup)activity.findViewById(R.id.aboutzone);
		aboutzone.setId(5);
		
		TabBarListener listener = new TabBarListener(activity);
		homezone.setOnClickListener(listener);
		searchzone.setOnClickListener(listener);
		wishzone.setOnClickListener(listener);
		payzone.setOnClickListener(listener);
		aboutzone.setOnClickListener(listener);
		
	}
}
