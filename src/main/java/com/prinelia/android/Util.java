package com.prinelia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelia.android.config.Config;
import com.prinelia.android.view.TabBarListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Screen helpers shared by every activity: connection checks, dialogs, the tab bar and bitmaps.
 */
public class Util {

	/**
	 * When there is no connected network, dialog 3 is shown and false returned.
	 */
	public static boolean hasConnection(Activity activity) {
		if (hasInternet(activity))
			return true;
		createDialog(3, activity).show();
		return false;
	}

	/**
	 * Only the check, no dialog, so it may run off the UI thread.
	 */
	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ProgressDialog createLoadingDialog(Activity activity) {
		return (ProgressDialog) createDialog(2, activity);
	}

	/**
	 * 1 loading failed, 2 loading (a ProgressDialog), 3 no internet connection, 4 empty keyword.
	 * The dialog is returned unshown.
	 */
	public static Dialog createDialog(int id, Context context) {
		if (id == 2) {
			ProgressDialog dialog = new ProgressDialog(context);
			dialog.setMessage(context.getString(R.string.string030));
			return dialog;
		}
		int message = id == 3 ? R.string.string032 : id == 4 ? R.string.string033 : R.string.string029;
		return new AlertDialog.Builder(context).setTitle(R.string.string043).setMessage(message)
				.setPositiveButton(R.string.string145, null).create();
	}

	/**
	 * Shows the failed-load message with retry and cancel buttons; cancel may be null.
	 */
	public static AlertDialog createDataLoadingFailedDialog(Activity activity,
			DialogInterface.OnClickListener retry, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(activity).setTitle(R.string.string043).setMessage(R.string.string029)
				.setPositiveButton(R.string.string034, retry).setNegativeButton(R.string.string035, cancel).show();
	}

	/**
	 * Picks the pay-zone text and icon, and wires the five tab zones to one listener. The zones
	 * get ids 1 to 5, which TabBarListener switches on, so each lookup comes before its setId.
	 */
	public static void initTabBar(Activity activity) {
		TextView tv = (TextView) activity.findViewById(R.id.paytitle);
		ImageView icon = (ImageView) activity.findViewById(R.id.payicon);
		if ("FULL".equals(Config.APP_VERSION)) {
			tv.setText(R.string.string004);
			icon.setImageResource(R.drawable.scan_barcode_lite);
		} else {
			tv.setText(R.string.string056);
			icon.setImageResource(R.drawable.sponsor_click);
		}
		int[] zones = { R.id.homezone, R.id.searchzone, R.id.wishzone, R.id.payzone, R.id.aboutzone };
		TabBarListener listener = new TabBarListener(activity);
		for (int i = 0; i < zones.length; i++) {
			View zone = activity.findViewById(zones[i]);
			zone.setId(i + 1);
			zone.setOnClickListener(listener);
		}
	}

	/**
	 * Downloads and decodes the image at url; null for a blank url or on any failure.
	 */
	public static Bitmap returnBitMap(String url) {
		if (url == null || url.trim().length() == 0)
			return null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The trimmed string's int value; 0 for null, blank or non-numeric.
	 */
	public static int stringToInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A bitmap from assets/, null if it can't be read.
	 */
	public static Bitmap getImageFromAssetFile(String name, Context context) {
		try {
			InputStream is = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
