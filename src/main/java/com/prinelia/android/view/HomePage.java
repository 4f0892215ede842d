/*
 * Home screen with a keyword search box, a row of top product images and a list of top categories.
 * loadData takes both lists from the App cache when present, or fetches them on LoadingThread.
 * Either way, the handler's DATA_LOAD_FINISHED case builds the screen from the topProducts and
 * topCategories fields and stores them back in the cache. A failed fetch shows a dialog whose
 * button calls loadData again. Category taps go to ProductList for leaves and to SubCategory
 * otherwise, and product image taps open ProductDetailActivity.
 */
package com.prinelia.android.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelia.android.App;
import com.prinelia.android.ImageLoader;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Category;
import com.prinelia.android.model.Product;
import com.prinelia.android.view.adapter.CategoryAdapter;
import com.prinelia.android.view.adapter.CategoryAdapterView;

import java.util.ArrayList;

public class HomePage extends ListActivity {
	
	private Handler handler;
	private ArrayList<Product> topProducts;
	private ArrayList<Category> topCategories;
	private ProgressDialog loadingDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setTitle(R.string.string002);
        // Offline, the screen keeps only its layout, with no dialog, handler or tab bar set up.
        if(Util.hasConnection(this)){
        	loadingDialog = Util.createLoadingDialog(this);
        	// Moving focus to the logo means the keyword field does not start focused.
        	findViewById(R.id.logo).requestFocus();
 	        EditText key = (EditText) findViewById(R.id.keyword);
 	        SearchListener seracheListener = new SearchListener(this, key);
 	        key.setOnEditorActionListener(seracheListener);
 	        key.setOnFocusChangeListener(seracheListener);
 	        
 	        final ViewGroup propics = (ViewGroup) findViewById(R.id.propic);
 	        DisplayMetrics dm = new DisplayMetrics();
 	        getWindowManager().getDefaultDisplay().getMetrics(dm);
 	        int screenWidth = dm.widthPixels;
 			// All product images share one params object: a quarter of the screen width less 10
 			// pixels, by 50 pixels. For example, this gives 110 by 50 on a screen 480 pixels wide.
 			final android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(screenWidth/4 - 10, 50);
 	        
 	        handler = new Handler(){
 	        	@Override
 	        	public void handleMessage(Message msg) {
 	        		switch(msg.what){
 	        		case Msg.DATA_LOAD_FINISHED:
 	        			loadingDialog.dismiss();

 	        			// A synthetic non-leaf category with id 0 and title string080 goes at the
 	        			// end of the list. Tapping it opens SubCategory with it as the parent.
 	        			Category category = new Category();
 	        			category.setId("0");
 	        			category.setIsLeaf("false");
 	        			TextView temp = new TextView(HomePage.this);
 	             		temp.setText(R.string.string080);
 	        			category.setTitle(temp.getText().toString());
 	        			// Comparing with the last id keeps the synthetic entry from being added
 	        			// twice when the cached list is reused. An empty list gets it as its only row.
 	        			if(topCategories.isEmpty() || !category.getId().equals(topCategories.get(topCategories.size()-1).getId()))
 	        				topCategories.add(category);
 	        			
 	                    CategoryAdapter adapter = new CategoryAdapter(HomePage.this, topCategories);
 	                    getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

 	                		@Override
 	                		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 	                			Category category = ((CategoryAdapterView)view).getCategory();
 	                			// Only the exact string true marks a leaf, and null or any other
 	                			// value opens SubCategory.
 	                			if("true".equals(category.getIsLeaf())){
 	                				Intent i = new Intent(HomePage.this, ProductList.class);
 	                				i.putExtra("category", category);
 	                				startActivity(i);
 	                			}else{
 	                				Intent i = new Intent(HomePage.this, SubCategory.class);
 	                				i.putExtra("parentCategory", category);
 	                				startActivity(i);
 	                			}
 	                		}
 	                    });

 	        			int len = topProducts.size();
 	        			ImageLoader imageLoader = ImageLoader.getInstance();
 	        			
 	        			// Each top product gets an ImageView in propics, in list order, and
 	        			// ImageLoader loads its image.
 	        			for(int i = 0; i < len; i++){
 	        				ImageView hotpro = new ImageView(HomePage.this);
 	        				hotpro.setLayoutParams(params);
 	        				hotpro.setBackgroundResource(R.drawable.topproductselector);
 	        				imageLoader.load(hotpro, topProducts.get(i).getImage(), true);
 	        				propics.addView(hotpro);
 	        				// The loop index is copied into a final local so the click listener
 	        				// can capture it.
 	        				final int index = i;
 	        				hotpro.setOnClickListener(new View.OnClickListener(){
 	        					@Override
 	        					public void onClick(View v) {
 	        						Intent i = new Intent(HomePage.this, ProductDetailActivity.class);
 	        						i.putExtra("product", topProducts.get(index));
 	        						startActivity(i);
 	        					}
 	        				});
 	        			}
 	        			// The lists are cached after the synthetic category is appended, so a
 	        			// later cache hit returns them with it already in place.
 	        			App myApp=App.getInstance();
 						myApp.put("TOP_PRODUCT", topProducts);
 						myApp.put("TOP_CATEGORY", topCategories);
 	        			setListAdapter(adapter);
 	            		break;
 	        		case Msg.DATA_LOAD_FALIED:
 	        			loadingDialog.dismiss();
 	        			Util.createDataLoadingFailedDialog(HomePage.this, new DialogInterface.OnClickListener() {
 	        				@Override
 	        				public void onClick(DialogInterface dialog, int which) {
 	        					loadData();
 	        				}
 	        			},null);
 	        			break;
 	        		}
 	        	}
 	        };
 	        Util.initTabBar(this);
 	        // loadData fills both fields, from the cache or from the worker thread, and then posts
 	        // DATA_LOAD_FINISHED.
 	        if(topProducts == null || topCategories == null){
 	        	loadData();	
 	        }
        }
    }
    
    /**
     * A cache hit posts DATA_LOAD_FINISHED directly, without the loading dialog.
     */
    protected void loadData() {
    	// Offline, loadData does nothing, so neither the loading dialog nor a retry appears.
    	if(Util.hasConnection(this)){//skip when offline
    		App myApp=App.getInstance();
			topProducts =(ArrayList<Product>)myApp.get("TOP_PRODUCT");
			topCategories = (ArrayList<Category>) myApp.get("TOP_CATEGORY");
            // A cache hit needs both lists, and if either one is missing, both are fetched again.
            if(topProducts!=null&&topCategories!=null){
	            handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
            }else{
            	loadingDialog.show();
            	new LoadingThread().start();
            }
    	}
	}
    /**
     * Runs both requests one after the other off the UI thread and reports through handler.
     * onCreate creates the handler before any call to loadData.
     */
    protected class LoadingThread extends Thread {
    	
    	@Override
        public void run() {
        	// Both fields are assigned before the check. A null from either call counts as failure
        	// and offers a retry through DATA_LOAD_FALIED.
        	topProducts = ProductApi.getTopProductData();
        	topCategories = ProductApi.getTopCategoryData();
        	if(topProducts == null || topCategories == null){
        		handler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
        		return;
        	}
        	
            handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
        }
    }
    
    /**
     * Back finishes this activity and consumes the key, while every other key takes the default
     * path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	        this.finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

}
