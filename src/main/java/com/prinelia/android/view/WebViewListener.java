/*
 * Handles clicks on a browser toolbar for one WebView: back, forward, reload or stop, and opening
 * the current page in an outside app through ACTION_VIEW.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.prinelia.android.R;

public class WebViewListener implements View.OnClickListener
{

	private WebView wv;
	private ImageView flushIcon;
	private Activity activity;

	public WebViewListener(WebView wv, ImageView flushIcon, Activity activity)
	{
		this.wv = wv;
		this.flushIcon = flushIcon;
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			wv.goBack();
			break;

		case R.id.forward:
			wv.goForward();
			break;

		case R.id.siteflush:
			wv.reload();
			flushIcon.setImageResource(R.drawable.stoploading);
			// While a reload runs, the refresh icon turns into a stop button. Its own listener
			// stops loading, restores the flush image and gives the icon back to this listener, so
			// the two handlers take turns.
			flushIcon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					wv.stopLoading();
					flushIcon.setImageResource(R.drawable.flush);
					flushIcon.setOnClickListener(WebViewListener.this);
				}

			});
			break;

		case R.id.gobrowser:
			// getUrl is null when no page has loaded yet, and in that case nothing is started.
			if (wv.getUrl() != null)
			{
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(wv.getUrl()));
				activity.startActivity(i);
			}
			break;
		}
	}
}
