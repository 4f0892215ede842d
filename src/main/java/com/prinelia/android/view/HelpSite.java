/*
 * Displays the help site in a WebView and provides initSiteBar, a navigation bar also used by
 * other WebView screens. initSiteBar adds the bar to the activity's content and routes its back,
 * forward, refresh and browser icons to one WebViewListener. It keeps back and forward enabled
 * only when the WebView can move that way. It also drives the window's indeterminate spinner from
 * page start and page finish.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelia.android.R;

public class HelpSite extends Activity {
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be requested before setContentView, and initSiteBar later turns this spinner on and
		// off.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.site);
		setTitle(R.string.string020);
		WebView wv = (WebView) findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		
		// The TextView serves only to resolve the URL held in string resource string098.
		TextView tv = new TextView(this);
		tv.setText(R.string.string098);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.loadUrl(tv.getText().toString());
 		WebSettings wSettings = wv.getSettings();
		wSettings.setSupportZoom(true);
		wSettings.setBuiltInZoomControls(true);
		wSettings.setUseWideViewPort(true);
		initSiteBar(this,wv);
	}
    
    /**
     * Page start and page finish toggle the activity's indeterminate spinner, which HelpSite
     * requests in its own onCreate.
     */
    public static void initSiteBar(final Activity activity,final WebView wv){
    	DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		View view = LayoutInflater.from(activity).inflate(R.layout.sitetabbar, null);
		// Added as an extra content view that spans the full screen width and is as tall as its
		// layout.
		activity.addContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
		final ImageView backIcon = (ImageView) view.findViewById(R.id.back);
		final ImageView forwardIcon = (ImageView) view.findViewById(R.id.forward);
		// Each site bar keeps its own refresh icon, which its WebView's onPageFinished resets.
		final ImageView flushIcon = (ImageView) view.findViewById(R.id.siteflush);
		final WebViewListener listener = new WebViewListener(wv, flushIcon,activity);
		// Back starts disabled, while forward keeps its layout state until the first progress
		// callback.
		backIcon.setEnabled(false);
		backIcon.setOnClickListener(listener);
		forwardIcon.setOnClickListener(listener);
		ImageView browserIcon = (ImageView) view.findViewById(R.id.gobrowser);
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Rechecked on every progress change, so the icons follow navigation made through
				// links or through the listener.
				if (!wv.canGoBack()) {
					backIcon.setEnabled(false);
				} else {
					backIcon.setEnabled(true);
				}
				if (!wv.canGoForward()) {
					forwardIcon.setEnabled(false);
				} else {
					forwardIcon.setEnabled(true);
				}
			}
		});
		
		wv.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				activity.setProgressBarIndeterminateVisibility(true);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				activity.setProgressBarIndeterminateVisibility(false);
				flushIcon.setImageResource(R.drawable.flush);
				flushIcon.setOnClickListener(listener);
			}
		});
		flushIcon.setOnClickListener(listener);
		browserIcon.setOnClickListener(listener);
	}

}
