/*
 * Shows one product's details in tabs. onCreate reads the Product from the intent, adds a
 * placeholder tab, builds a UI-thread handler and then calls loadData. loadData takes the detail
 * and image from the App cache, or starts LoadingThread to download them. Both paths post
 * DATA_LOAD_FINISHED, and the handler then builds three tabs, fills the header views and caches
 * what was loaded. The handler must be assigned before loadData runs, because both paths post to
 * it. The options menu adds the product to the wishlist or removes it.
 */
package com.prinelia.android.view;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.prinelia.android.App;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.api.WishlistApi;
import com.prinelia.android.model.Product;
import com.prinelia.android.model.ProductDetail;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ProductDetailActivity extends TabActivity implements TabHost.TabContentFactory {

	
	private Product p;
	private ProductDetail productDetail;
	private Bitmap productBitmap;
	
	private ProgressDialog loadingDialog;
	
	private Handler handler;
	

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.productdetail);
		
		if(Util.hasConnection(this)){

			loadingDialog = Util.createLoadingDialog(this);
			
			// The product must be present in the "product" extra: the title, both cache keys,
			// LoadingThread and the wishlist menu all read p.
			p = (Product) getIntent().getExtras().get("product");
			
			setTitle(p.getProductName());
			
			Util.initTabBar(this);
			
			final TabHost tabHost = getTabHost();
			final TabWidget tabWidget = tabHost.getTabWidget();
			// placeholder tab whose content comes from this activity's factory
			tabHost.addTab(tabHost.newTabSpec("").setIndicator("").setContent(this));
			
			// Created on the UI thread, so messages posted by LoadingThread are handled here.
			// DATA_LOAD_FINISHED means productDetail and productBitmap are ready; DATA_LOAD_FALIED
			// means loading failed.
			handler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					switch (msg.what) 
					{
					case Msg.DATA_LOAD_FINISHED:
					{
						loadingDialog.dismiss();
						
						// Clearing first removes the placeholder, and on a repeated finish it
						// removes the previous three tabs. Indexes 0 to 2 below then always match
						// Review, Price and Detail.
						tabHost.clearAllTabs();
						
						Intent i = new Intent(ProductDetailActivity.this, ProductReviewActivity.class);
						i.putExtra("productDetail", productDetail);
						tabHost.addTab(tabHost.newTabSpec("Review").setIndicator("Review").setContent(i));
						
						i = new Intent(ProductDetailActivity.this, ProductPriceActivity.class);
						i.putExtra("productDetail", productDetail);
						tabHost.addTab(tabHost.newTabSpec("Price").setIndicator("Price").setContent(i));
						
						i = new Intent(ProductDetailActivity.this, ProductParameterActivity.class);
						i.putExtra("productDetail", productDetail);
						tabHost.addTab(tabHost.newTabSpec("Detail").setIndicator("Detail").setContent(i));
						
						((RelativeLayout)tabWidget.getChildAt(0)).addView(createTabTitle(R.string.string014));
						((RelativeLayout)tabWidget.getChildAt(1)).addView(createTabTitle(R.string.string015));
						((RelativeLayout)tabWidget.getChildAt(2)).addView(createTabTitle(R.string.string016));
						
					
						// The current tab gets clicktabbg and the others get tabbg, with the
						// TextView at child index 2 of each indicator recoloured. onTabChanged
						// repeats this styling with the tabCount captured here.
						final int tabCount = tabWidget.getChildCount();
						
						for(int idx = 0;idx<tabCount;idx++){
							RelativeLayout rl = (RelativeLayout)tabWidget.getChildAt(idx);
							rl.setGravity(Gravity.CENTER);
							
							if(tabHost.getCurrentTab()==idx){ 
								((TextView)rl.getChildAt(2)).setTextColor(Color.parseColor("#737373"));
								rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.clicktabbg));
							}
							else{
								((TextView)rl.getChildAt(2)).setTextColor(Color.parseColor("#3a9ece"));
								rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbg));
							}
							
						}
						
						// Replaces the widget's bottom strip drawables through its private fields.
						// If either field is missing, the exception is printed and the default
						// strips stay.
						try
				        {
				            Field tabStripLeft = tabWidget.getClass().getDeclaredField("mBottomLeftStrip");  
				            Field tabStripRight = tabWidget.getClass().getDeclaredField("mBottomRightStrip");

				            if (!tabStripLeft.isAccessible()) 
				            {    
				                tabStripLeft.setAccessible(true);    
				            }  
				            if (!tabStripRight.isAccessible()) 
				            {    
				            	tabStripRight.setAccessible(true);    
				            }
				            
				            tabStripLeft.set(tabWidget, getResources().getDrawable(R.drawable.tabline));
				            tabStripRight.set(tabWidget, getResources().getDrawable(R.drawable.tabline));
				        }
				        catch (Exception e)
				        {
				            e.printStackTrace();
				        }
						
						ImageView productImg = (ImageView)findViewById(R.id.productpic);
						
						// productBitmap can be null when the image download returned nothing; the
						// detail still shows.
						productImg.setImageBitmap(productBitmap);
						
						productImg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								Intent i = new Intent(ProductDetailActivity.this, ProductPictureActivity.class);
								
								i.putExtra("productDetail", productDetail);
								
								startActivity(i);
								
							}
						});
						
						tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
							
							@Override
							public void onTabChanged(String tabId) {
								for(int idx = 0;idx<tabCount;idx++){
									RelativeLayout rl = (RelativeLayout)tabWidget.getChildAt(idx);
									
									if(tabHost.getCurrentTab()==idx){ 
										((TextView)rl.getChildAt(2)).setTextColor(Color.parseColor("#737373"));
										rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.clicktabbg));
									}
									else{
										((TextView)rl.getChildAt(2)).setTextColor(Color.parseColor("#3a9ece"));
										rl.setBackgroundDrawable(getResources().getDrawable(R.drawable.tabbg));
									}
								}
							}
						});
						
						TextView productName = (TextView)findViewById(R.id.productname);
						
						String name = productDetail.getProductName();
						
						// Only names longer than 50 characters are cut, and then to 45. A
						// 60-character name shows its first 45 characters, and a 50-character name
						// shows whole.
						if(name!=null&&name.length()>50)name = name.substring(0, 45);
						
						productName.setText(name);
						
						TextView productDesc = (TextView)findViewById(R.id.productdesc);
						
						String desc = productDetail.getDescription();
						
						// Same rule for the description: 120 characters become the first 100, and
						// 110 or fewer stay whole.
						if(desc!=null&&desc.length()>110)desc = desc.substring(0, 100);
						
						productDesc.setText(desc);
						
						TextView bestPrice = (TextView)findViewById(R.id.bestprice);
						bestPrice.setText(productDetail.getPrice());
						
						App myApp = App.getInstance();
						
						// With alId "123" the key is "PRODUCT_BITMAP_123". A null bitmap is never
						// cached, so loadData will not find it and will download again on the next
						// visit.
						String key = String.format("PRODUCT_BITMAP_%s", p.getAlId());
						
						if(!myApp.arrayCacheContainsKey(key)&&productBitmap!=null){
							myApp.put(key, productBitmap);
						}
						
						key = String.format("PRODUCT_%s", p.getAlId());
						
						if(!myApp.arrayCacheContainsKey(key)){
							myApp.put(key, productDetail);
						}
						break;
					}
					// Retry calls loadData, which checks the cache again before starting a new
					// thread.
					case Msg.DATA_LOAD_FALIED:
					{
						loadingDialog.dismiss();
		            	
		            	Util.createDataLoadingFailedDialog(ProductDetailActivity.this, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								loadData();
							}
						},null);
						break;
					}
					}
				}
				
			};
			
			loadData();
		}
		
	}
	
	private void loadData(){
		if(Util.hasConnection(this)){
			App myApp = App.getInstance();
			
			//first try to load image and detail from application level cache
			//if failed, startup a thread to download them from server
			
			productBitmap = (Bitmap)myApp.getObject(String.format("PRODUCT_BITMAP_%s",p.getAlId()));
			
			productDetail = (ProductDetail)myApp.getObject(String.format("PRODUCT_%s", p.getAlId()));
			
			// The cached path needs both values. If only the detail is cached, both are fetched
			// again.
			if(productBitmap!=null&&productDetail!=null){
				handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
			}
			else{
				loadingDialog.show();
				new LoadingThread().start();
			}
		}
	}
	
	/**
	 * Writes productDetail and productBitmap off the UI thread before posting DATA_LOAD_FINISHED;
	 * the handler reads them only after that message.
	 */
	private class LoadingThread extends Thread{
		
		public void run(){
			productDetail = ProductApi.getProductDetailData(p.getAlId());
			
			// A null detail is the only failure case; a null image still leads to
			// DATA_LOAD_FINISHED.
			if(productDetail==null){
				handler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
			}
			else
			{
				//try to download product image thumbnail
				productBitmap = Util.returnBitMap(productDetail.getImage());
				
				handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
				
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// initial menu
		TextView menuTitle = new TextView(this);
		menuTitle.setText(R.string.string077);
		menu.add(0,Menu.FIRST,0,menuTitle.getText());
		menuTitle.setText(R.string.string076);
		menu.add(0,Menu.FIRST+1,0,menuTitle.getText());
		return true;
	}
	
	@Override
    public boolean onPrepareOptionsMenu(Menu menu){
		
		// The context is set before the wishlist is read.
		WishlistApi.setContext(this);
		
		ArrayList<Product> productList = WishlistApi.getWishList();
		
		//default status
		menu.getItem(0).setEnabled(true);
    	// Item 0 is the Menu.FIRST entry and item 1 is Menu.FIRST+1, in the order
    	// onCreateOptionsMenu added them. Only add is enabled unless a match is found.
    	menu.getItem(1).setEnabled(false);
		
		//already in wishlist
		if(productList!=null){
			for(Product p1:productList){
	    		// Matching is by alId, so another Product object with the same alId counts as
	    		// already in the wishlist.
	    		if(p1.getAlId().equals(p.getAlId())){
	    			menu.getItem(0).setEnabled(false);
	    	    	menu.getItem(1).setEnabled(true);
	    	    	
	    			break;
	    		}
	    	}
		}
    	
    	return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		new TextView(this).setText(R.string.string137);
        // Menu.FIRST adds the product and Menu.FIRST+1 removes it. onPrepareOptionsMenu leaves
        // only the matching one enabled.
        switch (item.getItemId()) {
        case Menu.FIRST:
        {
        	WishlistApi.addProductToWishList(p);
        	
            break;
        }
        case Menu.FIRST+1:
        {
        	WishlistApi.removeProductFromWishList(p);
        	break;
        }
        }
		return false;
	}
	
	/**
	 * Builds a bold tab label from a string resource, with 7 pixels of top padding.
	 */
	private View createTabTitle(int id){
		TextView tv = new TextView(this);
		tv.setTextColor(Color.parseColor("#3a9ece"));
		tv.setText(id);
		tv.setPadding(0, 7, 0, 0);
		tv.setTypeface(Typeface.DEFAULT_BOLD);
		return tv;
	}

	@Override
	public View createTabContent(String tag) {
		TextView tv = new TextView(this);
        tv.setText(tag);
        return tv;
	}
	
}
