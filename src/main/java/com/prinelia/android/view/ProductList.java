/*
 * Lists the products of the category passed in the "category" extra, one page at a time, with a
 * footer under the list. loadData serves a page from the App cache under
 * PRODUCTS_<categoryId>_<pageNum>, or runs PageThread to fetch it through ProductApi. Each page
 * goes to pageHandler, which caches it, appends it to productList and rebuilds the adapter.
 * Failures go to errorMsgHandler. The next page is requested by tapping a TextView row or by
 * flinging to the bottom. Both step the shared page before fetching, so the handlers read the page
 * number that was just requested.
 */
package com.prinelia.android.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelia.android.App;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Category;
import com.prinelia.android.model.Product;
import com.prinelia.android.view.adapter.ProductAdapter;
import com.prinelia.android.view.adapter.ProductAdapterView;

import java.util.ArrayList;

public class ProductList extends ListActivity {

	private Category category;
	
	private ProgressDialog loadingDialog;
	
	private ArrayList<Product> productList;
	
	private Page page = new Page();
	
	public void onCreate(Bundle onSavedInstanceState){
		super.onCreate(onSavedInstanceState);

		this.setContentView(R.layout.productlist);
		
		category = (Category) getIntent().getExtras().get("category");
		
		// The category must be present; its title and id are used by every key and fetch.
		setTitle(category.getTitle());
		
		Util.initTabBar(this);
		
		if(Util.hasConnection(this)){
			loadingDialog = Util.createLoadingDialog(this);
			
			Button searcheBtn = (Button)findViewById(R.id.searchbtn);
			
			searcheBtn.requestFocus();
			
			EditText key = (EditText)findViewById(R.id.keyword);
			
			SearchListener seracheListener = new SearchListener(this, key);
			
			key.setOnFocusChangeListener(seracheListener);
			key.setOnEditorActionListener(seracheListener);
			
			View view = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
			getListView().addFooterView(view,null,false);
			
			ListView lv = getListView();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// A TextView row is taken as the load-more footer; any other row is cast to
					// ProductAdapterView to open its product.
					if(view instanceof TextView){
						//fetch next page
						page.setPageNum(page.getPageNum()+1);
						// Unlike the fling path, this skips both the cache check and the loading
						// dialog. pageHandler still dismisses the dialog when the page arrives.
						new Thread(PageThread).start();
					}
					else{
	
						Intent i = new Intent(ProductList.this,ProductDetailActivity.class);
						
						Product p = ((ProductAdapterView)view).getProduct();
						
						i.putExtra("product", p);
						
						startActivity(i);
					}
				}
				
			});
			
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			    }
			    public void onScrollStateChanged(AbsListView view, int scrollState) {
			        switch (scrollState) {
			        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			            int lastInScreen = view.getLastVisiblePosition();
			            int itemsLastIndex = view.getCount();
			            // Fires only when the last visible position is the final row. For example,
			            // with 20 products plus the footer, count is 21, so last position 20
			            // triggers the next page.
			            if(lastInScreen + 1 == itemsLastIndex){
			            	// hasNextPage is set from outside this file, except on a cache hit in
			            	// loadData, which sets it true.
			            	if(page.hasNextPage()){
			            		page.setPageNum(page.getPageNum()+1);
			            		loadData();
			            	}
			            }
			        }
			    }
			});
			
			loadData();
		}
	}
	
	private void loadData(){
		loadingDialog.show();
		
		App myApp = App.getInstance();
		
		ArrayList<Product> products = null;
		
		// With category id "7" and page 2 the key is "PRODUCTS_7_2". A cached page is posted like
		// a downloaded one.
		products = (ArrayList<Product>)myApp.get(String.format("PRODUCTS_%s_%d", category.getId(),page.getPageNum()));
		
		if(products==null) new Thread(PageThread).start();
		else{
			page.setHasNextPage(true);
			Message message = Message.obtain();
			message.obj = products;
			pageHandler.sendMessage(message);
		}
	}
	
	/**
	 * Runs off the UI thread. A null result posts DATA_LOAD_FALIED to errorMsgHandler; otherwise
	 * the list goes to pageHandler.
	 */
	private Runnable PageThread = new Runnable() {
		
		@Override
		public void run() {
			
			ArrayList<Product> moreProducts = ProductApi.getProductListData(category.getId(),page);
			
			if(moreProducts==null){
				errorMsgHandler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
			}
			else{
				Message message = Message.obtain();
			    message.obj = moreProducts;
			    pageHandler.sendMessage(message);
			}
		}
	};
	//error message handler
	private Handler errorMsgHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
        	switch (msg.what) 
            {
        	case Msg.DATA_LOAD_FALIED:
        	{
        		loadingDialog.dismiss();
        		// The failed page is stepped back, so a later fling asks for it again; retry steps
        		// forward to it.
        		page.setPageNum(page.getPageNum()-1);
        		
        		Util.createDataLoadingFailedDialog(ProductList.this, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						page.setPageNum(page.getPageNum()+1);
						loadData();
					}
				},null);
            }
            }
        }
	};
	
	//load more
	private Handler pageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
        	
			ArrayList<Product> moreProducts = (ArrayList<Product>)msg.obj;

			if(productList==null)productList = new ArrayList<Product>();
			
			//save products to application level cache
			App myApp = App.getInstance();
			// The page is cached under the current page number. A cached page is therefore stored
			// again each time it is served.
			myApp.put(String.format("PRODUCTS_%s_%d", category.getId(),page.getPageNum()), moreProducts);
			
        	productList.addAll(moreProducts);
        	
        	ListView lv = getListView();
        	int position = lv.getLastVisiblePosition();
        	// Restores the scroll near where the user was, three rows back: last visible 20
        	// becomes selection 17, keeping the first child's top offset. A negative result is
        	// passed to the list as is.
        	position-=3;
        	
        	ProductAdapter adapter = new ProductAdapter(ProductList.this, productList);
        	setListAdapter(adapter);
        	
        	View v = lv.getChildAt(0);
            int top =  (v == null) ? 0 : v.getTop();
            lv.setSelectionFromTop(position, top);
        	
        	loadingDialog.dismiss();
        }
	};
}
