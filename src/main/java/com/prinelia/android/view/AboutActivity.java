/*
 * Builds the about screen once in onCreate: the layout, the title, the shared tab bar, the version
 * line and the notes, then the two button handlers.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.Util;

/**
 * Shows the app's version and the release notes. Help opens HelpSite, and feedback opens a mail
 * composer with no recipient.
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setTitle(R.string.string007);
		// Must follow setContentView, because initTabBar finds paytitle, payicon and the five
		// zones by id in this layout and re-ids the zones 1 to 5.
		Util.initTabBar(this);

		String versionName;
		try {
			// Reads versionName from the installed package's info; flags 0 asks for no extra
			// package data.
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
			throw new RuntimeException(e);
		}
		TextView version = (TextView) findViewById(R.id.version);
		// String.format fills the resource's format specifier with versionName.
		version.setText(String.format(getString(R.string.string011), versionName));

		TextView notes = (TextView) findViewById(R.id.notestext);
		notes.setText(R.string.Android_Release_Notes);

		Button helpBtn = (Button) findViewById(R.id.helpbtn);
		helpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AboutActivity.this, HelpSite.class));
			}
		});

		Button feedbackBtn = (Button) findViewById(R.id.feedbackbtn);
		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a bare "mailto:" leaves the recipient blank and limits the
				// handlers to those that take mailto links.
				Intent send = new Intent(Intent.ACTION_SENDTO);
				send.setData(Uri.parse("mailto:"));
				send.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.string013));
				startActivity(send);
			}
		});
	}
}
