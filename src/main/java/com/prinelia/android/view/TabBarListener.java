/*
 * Opens a new activity when a tab bar view with id 1 to 5 is clicked, in this order: home, search,
 * wishlist, scanner or sponsor, and about. Tab 4 opens the scanner only when Config.APP_VERSION is
 * "FULL".
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prinelia.android.config.Config;
import com.prinelia.android.scanner.CaptureActivity;

public class TabBarListener implements View.OnClickListener
{

	private Activity activity;

	public TabBarListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		Intent i = null;
		switch (v.getId())
		{
		case 1:
			i = new Intent(activity, HomePage.class);
			break;
		case 2:
			i = new Intent(activity, SearchActivity.class);
			break;
		case 3:
			i = new Intent(activity, WishlistActivity.class);
			break;
		case 4:
			if ("FULL".equals(Config.APP_VERSION))
			{
				i = new Intent(activity, CaptureActivity.class);
			}
			else
			{
				i = new Intent(activity, SponsorActivity.class);
			}
			break;
		case 5:
			i = new Intent(activity, AboutActivity.class);
			break;
		}
		activity.startActivity(i);
		// Only the home tab finishes the current activity once the new one has been started.
		if (v.getId() == 1)
		{
			activity.finish();
		}
	}

}
