/*
 * Shows a review page from the review_url extra in a WebView titled with the productTitle extra,
 * with the HelpSite navigation bar attached.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinelia.android.R;

public class FullReviewActivity extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		setContentView(R.layout.site);
		final String title = getIntent().getExtras().getString("productTitle");
		setTitle(title);
		
		WebView wv = (WebView)findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// While loading, the title shows string105, and the product title returns once
				// progress reaches 100.
				setTitle(R.string.string105);
				// Window progress runs from 0 to 10000, so WebView's 0 to 100 is scaled by 100,
				// and 50 becomes 5000.
				FullReviewActivity.this.setProgress(progress * 100);
				if(progress == 100){
					setTitle(title);
				}
			}
			
		});
		wv.loadUrl(this.getIntent().getExtras().getString("review_url"));
		
		wv.getSettings().setBuiltInZoomControls(true);
		// A scale of 10 with a wide viewport opens the page zoomed far out, and the zoom controls
		// let the user zoom in.
		wv.setInitialScale(10);
		WebSettings wSettings = wv.getSettings();
       	wSettings.setSupportZoom(true);
       	wSettings.setBuiltInZoomControls(true);
       	wSettings.setUseWideViewPort(true);
       	HelpSite.initSiteBar(this,wv);
	}

}
