/*
 * Shows the wishlist and lets the user enter an edit mode, delete or email selected products,
 * email every product, or change sync settings. A worker thread fetches the list through
 * WishlistApi and reports back to handler with numeric message codes. In UIN_MODE the thread is
 * started by WishlistLoginDialog, and otherwise onCreate starts it. Edit state, the selection
 * count and list, and the credentials live in static fields that outlive any one instance.
 * setting() saves the credentials and the sync status to the "prineLiaConfig" preferences through
 * the static editor set up in onCreate.
 */
package com.prinelia.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.WishlistApi;
import com.prinelia.android.model.Product;
import com.prinelia.android.view.adapter.ProductAdapter;
import com.prinelia.android.view.adapter.ProductAdapterView;

import java.util.ArrayList;
import java.util.HashMap;

public class WishlistActivity extends ListActivity implements View.OnClickListener
{
	/**
	 * Static, so edit mode lasts across instances; it decides the menu label and which adapter is
	 * used.
	 */
	private static boolean isEditing = false;

	/**
	 * delFormat and shareFormat are taken from these views' layout text when edit mode first starts.
	 * count is then formatted into them.
	 */
	public static TextView delText;
	public static TextView shareText;
	/**
	 * Replaced by each load and each removal, and null when the fetch failed.
	 */
	public static ArrayList<Product> productList = new ArrayList<Product>();
	/**
	 * Number of selected products; delete and share of a selection run only while it is above
	 * zero.
	 */
	public static int count = 0;
	/**
	 * Keyed by getAlId, and every product is reset to false after each load or edit.
	 */
	public static HashMap<String, Boolean> selectFlag = new HashMap<String, Boolean>();
	/**
	 * Products acted on by delete or share of a selection; cleared after either one.
	 */
	public static ArrayList<Product> list = new ArrayList<Product>();
	public static String delFormat;
	public static String shareFormat;

	private Dialog loadingDialog;

	/**
	 * A Thread can be started only once, so exactly one of onCreate and the login dialog may start
	 * it.
	 */
	private Thread thread;
	private Handler handler;

	// Opens a row's product. Set in onCreate, when edit mode ends, and after onClick re-inflates
	// the layout.
	private AdapterView.OnItemClickListener openProduct = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
		{
			Intent i = new Intent(WishlistActivity.this, ProductDetailActivity.class);
			Product p = ((ProductAdapterView) v).getProduct();
			i.putExtra("product", p);
			startActivity(i);
		}
	};

	public static String username;
	public static String password;
	/**
	 * Written as is to SyncStatus only in USERNAME_MODE, then reloaded from the stored value.
	 */
	public static String syncState;

	/**
	 * Static and set in onCreate, so setting() works only after an instance has been created.
	 */
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.string006);
		setContentView(R.layout.wishlist);

		Util.initTabBar(this);
		// Failures from showing or dismissing the loading dialog are ignored, so loading still
		// goes on.
		loadingDialog = Util.createDialog(2, this);
		try
		{
			loadingDialog.show();
		}
		catch (Exception e)
		{
		}
		sp = this.getSharedPreferences("prineLiaConfig", Context.MODE_PRIVATE);
		editor = sp.edit();
		thread = new Thread()
		{
			@Override
			public void run()
			{
				// The network check runs on the worker thread together with the fetch.
				if (!Util.hasInternet(WishlistActivity.this))
				{
					handler.sendEmptyMessage(3);
				}
				else
				{
					// The context is handed to WishlistApi before getWishList is called.
					WishlistApi.setContext(WishlistActivity.this);
					productList = WishlistApi.getWishList();
					if (productList != null)
					{
						for (Product p : productList)
						{
							selectFlag.put(p.getAlId(), false);
						}
						handler.sendEmptyMessage(1);
					}
					else
					{
						handler.sendEmptyMessage(2);
					}
				}
			}
		};

		Button shareAll = (Button) findViewById(R.id.shareall);
		shareAll.setOnClickListener(this);

		// set list item click listener
		getListView().setOnItemClickListener(openProduct);
		// Message codes: 1 loaded, 2 load failed, 3 no network, 4 delete succeeded, 5 delete
		// failed. Every message dismisses loadingDialog.
		handler = new Handler()
		{

			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case 1: // wishlist loaded
					// Case 1 also runs after a delete or share in onClick, so it always reads the
					// current productList.
					TextView wishcount = (TextView) findViewById(R.id.wishlistcount);
					wishcount.setText(String.valueOf(productList.size()));
					ProductAdapter adapter = new ProductAdapter(WishlistActivity.this, productList);
					setListAdapter(adapter);
					break;
				case 2: // wishlist could not be loaded
					new AlertDialog.Builder(WishlistActivity.this).setTitle(R.string.string043)
							.setMessage(R.string.string125).create().show();
					break;
				case 3: // no network
					Util.createDialog(3, WishlistActivity.this).show();
					break;
				case 4:
					Toast.makeText(WishlistActivity.this, "Delete success!", Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(WishlistActivity.this, "Delete Failed!", Toast.LENGTH_LONG).show();
					break;
				}
				try
				{
					if (loadingDialog.isShowing())
					loadingDialog.dismiss();
				}
				catch (Exception e)
				{
				}
			}
		};

		// In UIN_MODE only the dialog starts the thread, and starting it here as well would start
		// it twice.
		if (WishlistApi.syncMode == WishlistApi.SyncModels.UIN_MODE)
		{
			WishlistLoginDialog promptDialog = new WishlistLoginDialog(this, thread, handler);
			promptDialog.show();
		}
		else
			thread.start();
	}

	/**
	 * Writes the credentials and a SyncStatus chosen by mode, commits, and then reloads the three
	 * fields from the preferences. For example, OFFLINE_MODE stores "off", and syncState reads
	 * back "off".
	 */
	public static void setting()
	{		
		editor.putString("Username", username);
		editor.putString("Password", password);

		switch (WishlistApi.syncMode)
		{
		case UIN_MODE:
			editor.putString("SyncStatus", "on");
			break;
		case USERNAME_MODE:
			editor.putString("SyncStatus", syncState);
			break;
		case OFFLINE_MODE:
			editor.putString("SyncStatus", "off");
			break;
		}

		editor.commit();

		syncState = sp.getString("SyncStatus", "on");
		username = sp.getString("Username", "");
		password = sp.getString("Password", "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// The TextView only turns string resources into text; item Menu.FIRST opens settings and
		// Menu.FIRST + 1 toggles edit mode.
		TextView tv = new TextView(this);

		tv.setText(R.string.string084);
		menu.add(0, Menu.FIRST, 0, tv.getText());

		if (isEditing)
		{
			tv.setText(R.string.string035);
		}
		else
		{
			tv.setText(R.string.string072);
		}
		menu.add(0, Menu.FIRST + 1, 0, tv.getText());

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Runs before each display; clearing and re-adding keeps the edit item's label in line
		// with isEditing.
		menu.clear();

		TextView tv = new TextView(this);

		tv.setText(R.string.string084);
		menu.add(0, Menu.FIRST, 0, tv.getText());

		if (isEditing)
		{
			tv.setText(R.string.string035);
		}
		else
		{
			tv.setText(R.string.string072);
		}
		menu.add(0, Menu.FIRST + 1, 0, tv.getText());

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		ViewGroup tabs = (ViewGroup) findViewById(R.id.overlay);
		switch (item.getItemId())
		{
		/**
		 * Config
		 */
		case Menu.FIRST:
			// The settings dialog gets the handler and loadingDialog, so its results arrive as the
			// same message codes.
			SettingDialog setting = new SettingDialog(WishlistActivity.this, handler, loadingDialog);
			setting.show();
			break;

		/**
		 * edit wishlist
		 */
		case Menu.FIRST + 1:
			LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottomBar);

			if (!isEditing)
			{
				bottomBar.setVisibility(View.VISIBLE);
				tabs.setVisibility(View.INVISIBLE);

				delText = (TextView) findViewById(R.id.deltext);
				shareText = (TextView) findViewById(R.id.sharetext);
				// Once edit mode has formatted the labels, their text no longer holds the format.
				if (delFormat == null)
				{
					delFormat = delText.getText().toString();
					shareFormat = shareText.getText().toString();
				}
				delText.setText(String.format(delFormat, count));
				shareText.setText(String.format(shareFormat, count));
				LinearLayout delLayout = (LinearLayout) findViewById(R.id.dellayout);
				LinearLayout shareLayout = (LinearLayout) findViewById(R.id.sharelayout);
				delLayout.setOnClickListener(this);
				shareLayout.setOnClickListener(this);

				// With no products, the delete and share icons are disabled, although their
				// layouts still get this listener.
				if (productList == null || productList.size() == 0)
				{
					ImageView delIcon = (ImageView) findViewById(R.id.delicon);
					ImageView shareIcon = (ImageView) findViewById(R.id.shareicon);
					delIcon.setEnabled(false);
					shareIcon.setEnabled(false);
				}

				/**
				 * clean list item click listener
				 */
				getListView().setOnItemClickListener(null);

				ProductAdapter adapter = new ProductAdapter(this, productList, true);
				setListAdapter(adapter);

				item.setTitle(R.string.string035);
				isEditing = true;
			}
			else
			{
				bottomBar.setVisibility(View.INVISIBLE);
				tabs.setVisibility(View.VISIBLE);

				ProductAdapter adapter = new ProductAdapter(this, productList);
				setListAdapter(adapter);

				// set list item click listener
				getListView().setOnItemClickListener(openProduct);

				isEditing = false;
				item.setTitle(R.string.string072);
			}
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		// share all
		switch (v.getId())
		{
		case R.id.shareall:
			// Count is reset, so the selection block below is skipped for this button.
			if (productList != null && productList.size() > 0)
				sendEmail(productList);
			count = 0;
			break;
		}

		// share or del part of products
		if (count > 0)
		{
			switch (v.getId())
			{
			case R.id.dellayout:
				try
				{
					loadingDialog.show();
				}
				catch (Exception e)
				{

				}
				// Removals run on the UI thread, and each one returns the new list, so productList
				// ends as the list after the last removal. The dialog shown above is dismissed
				// when the message sent below is handled.
				for (Product p : list)
				{
					productList = WishlistApi.removeProductFromWishList(p);
				}
				count = 0;
				// Edit mode ends, and re-inflating the layout below brings back the plain layout
				// with its bottom bar hidden.
				isEditing = false;
				break;
			case R.id.sharelayout:
				sendEmail(list);
				count = 0;
				isEditing = false;
				break;
			}
			list.clear();

			// The message is handled after this method returns, so case 1 fills the list and the
			// count of the re-inflated layout.
			if (productList != null)
			{
				for (Product p : productList)
				{
					selectFlag.put(p.getAlId(), false);
				}
				handler.sendEmptyMessage(1);
			}
			else
			{
				handler.sendEmptyMessage(2);
			}

			TextView wishcount = (TextView) findViewById(R.id.wishlistcount);

			// A failed removal leaves productList null, and that shows as 0.
			wishcount.setText(String.valueOf(productList == null ? 0 : productList.size()));
			ProductAdapter adapter = new ProductAdapter(this, productList);
			setListAdapter(adapter);
			// Re-inflating the layout replaces the views, so the tab bar, the Share all button and the
			// rows' listener are set up again.
			setContentView(R.layout.wishlist);

			Util.initTabBar(this);
			findViewById(R.id.shareall).setOnClickListener(this);
			getListView().setOnItemClickListener(openProduct);
		}
	}

	private void sendEmail(ArrayList<Product> productList)
	{
		// ACTION_SENDTO with a bare "mailto:" sends the message to a mail app without a recipient
		// filled in.
		Intent send = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:";
		Uri uri = Uri.parse(uriText);
		send.setData(uri);
		TextView tv = new TextView(this);
		tv.setText(R.string.string001);
		send.putExtra(Intent.EXTRA_SUBJECT, tv.getText());

		StringBuilder productInfo = new StringBuilder();
		// Each product adds five "label: value" lines, for name, price, alaScore, average user and
		// average pro, followed by blank lines before the next product.
		for (Product p : productList)
		{
			tv.setText(R.string.string118);
			productInfo.append(tv.getText() + ": " + p.getProductName() + "\n");
			tv.setText(R.string.string009);
			productInfo.append(tv.getText() + ": " + p.getPrice() + "\n");
			tv.setText("alaScore");
			productInfo.append(tv.getText() + ": " + p.getAlaScore() + "\n");
			tv.setText(R.string.string069);
			productInfo.append(tv.getText() + ": " + p.getAverageUser() + "\n");
			tv.setText(R.string.string068);
			productInfo.append(tv.getText() + ": " + p.getAveragePro() + "\n\n\n");
		}
		send.putExtra(Intent.EXTRA_TEXT, productInfo.toString());

		startActivity(send);
	}

}
