/*
 * Asks, before the wishlist loads, whether to use an account, keep syncing, or never sync. It
 * holds the unstarted load thread and the activity's handler. The remember and never buttons set
 * the sync mode in WishlistApi, save it with WishlistActivity.setting, close the dialog and then
 * start the thread. The account button opens a SettingDialog with the same handler and this
 * dialog, and leaves this dialog open.
 */
package com.prinelia.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.prinelia.android.R;
import com.prinelia.android.api.WishlistApi;

public class WishlistLoginDialog extends Dialog implements View.OnClickListener
{

	private Thread thread;
	private Handler handler;
	private Context context;

	public WishlistLoginDialog(Context context, Thread thread, Handler handler)
	{
		super(context);
		this.context = context;
		this.thread = thread;
		this.handler = handler;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wishlistdialog);

		Button acountbtn = (Button) findViewById(R.id.acountbtn);
		Button remeberbtn = (Button) findViewById(R.id.remeberbtn);
		Button neverbtn = (Button) findViewById(R.id.neverbtn);

		acountbtn.setOnClickListener(this);
		remeberbtn.setOnClickListener(this);
		neverbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.acountbtn:

			SettingDialog setting = new SettingDialog(context, handler, this);
			setting.show();
			break;

		case R.id.remeberbtn:

			WishlistApi.setSyncMode(WishlistApi.SyncModels.UIN_MODE);
			// setting() uses the static preferences editor that WishlistActivity.onCreate prepares
			// before it creates this dialog.
			WishlistActivity.setting();
			dismiss();
			// This is the thread's only start in UIN_MODE, because WishlistActivity leaves it
			// unstarted in that mode.
			thread.start();
			break;

		case R.id.neverbtn:

			WishlistApi.setSyncMode(WishlistApi.SyncModels.OFFLINE_MODE);
			WishlistActivity.setting();
			dismiss();
			thread.start();
			break;

		}
	}
}
