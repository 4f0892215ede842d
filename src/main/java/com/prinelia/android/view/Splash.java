/*
 * Full-screen start screen. When a connection is available, it loads the saved wishlist
 * credentials and sync state from the private preferences "prineLiaConfig" into WishlistActivity's
 * static fields and registers them with WishlistApi. It then sets the config locale, starts
 * HomePage and finishes. With no connection, the splash layout stays on screen.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.WishlistApi;
import com.prinelia.android.config.Config;
import com.prinelia.android.model.Category;
import com.prinelia.android.model.Product;

import java.util.ArrayList;

public class Splash extends Activity {
	
	public static ArrayList<Category> topCategories;
	
	public static ArrayList<Product> topProducts;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Has to come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splashscreen);
		
		if(Util.hasConnection(this)){

			ArrayList<Product> productList = new ArrayList<Product>();
			SharedPreferences sp = getSharedPreferences("prineLiaConfig",Context.MODE_PRIVATE);
			// On first run the defaults apply: sync on, with an empty username and password.
			WishlistActivity.syncState = sp.getString("SyncStatus", "on");
			WishlistActivity.username = sp.getString("Username", "");
			WishlistActivity.password = sp.getString("Password", "");
			WishlistApi.initWishlist(WishlistActivity.username,WishlistActivity.password,WishlistActivity.syncState);
			Config.setLocale(getResources().getConfiguration().locale.toString());
		
			
			Intent mainIntent = new Intent(Splash.this, HomePage.class);
			// The wishlist extra is always an empty list here.
			mainIntent.putExtra("wishlist", productList);
			Splash.this.startActivity(mainIntent);
			Splash.this.finish();
		}
	}
}
