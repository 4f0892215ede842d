/*
 * Lists one product's prices page by page; tapping a row opens that price's URL in a browser.
 * loadData builds the key "PRICE_<alId>_<pageNum>". On a cache hit it posts the cached list to
 * pageHandler; otherwise it shows the loading dialog and runs PageThread, which fetches the page
 * from ProductApi and posts either the list or a failure. pageHandler appends the page to
 * priceList, rebuilds the adapter while keeping the scroll place, and caches the page in App. A
 * fling that reaches the list's end advances page and calls loadData again.
 */
package com.prinelia.android.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinelia.android.App;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Price;
import com.prinelia.android.model.ProductDetail;
import com.prinelia.android.view.adapter.ProductPriceAdapter;
import com.prinelia.android.view.adapter.ProductPriceView;

import java.util.ArrayList;

public class ProductPriceActivity extends ListActivity{
	private ProgressDialog loadingDialog;
	/**
	 * Read from the intent in onCreate; PageThread and both cache keys use its alId, so it must be
	 * set before loadData runs.
	 */
	private ProductDetail productDetail;
	/**
	 * Stays null until the first page arrives, then grows by one page per message.
	 */
	private ArrayList<Price> priceList;
	/**
	 * Page state shared by the fling listener, loadData, both handlers and, on the worker thread,
	 * PageThread.
	 */
	private Page page = new Page();
	/**
	 * Runs on a worker thread. A null result is treated as a failed load and reported with
	 * DATA_LOAD_FALIED.
	 */
	private Runnable PageThread = new Runnable() {
		public void run() {
			
				ArrayList<Price> morePrices = ProductApi.getProductPriceListData(productDetail.getAlId(),page);
				if(morePrices == null) {
					errorMsgHandler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
				} else {
					// The list travels in obj; pageHandler never looks at what.
					Message message = Message.obtain();
					message.obj = morePrices;
					pageHandler.sendMessage(message);
				}
		}
	};
	
	/**
	 * Only DATA_LOAD_FALIED is handled. The failed page is stepped back, so a later fling asks for
	 * it again, and the retry button reloads it.
	 */
	private Handler errorMsgHandler =  new Handler() {					
	        @Override
	        public void handleMessage(Message msg) {
				switch (msg.what) {					
	    			case Msg.DATA_LOAD_FALIED:
	    				loadingDialog.dismiss();	
	    				page.setPageNum(page.getPageNum()-1);
	    				Util.createDataLoadingFailedDialog(ProductPriceActivity.this,  new DialogInterface.OnClickListener() {					
							public void onClick(DialogInterface arg0, int arg1) {
								page.setPageNum(page.getPageNum()+1);
								loadData();
							}
						}, null);
	    				break;
	    		
	    			}	            	         
	            }
	   };	        
	     
	   private Handler pageHandler =  new Handler() {					
           @Override
           public void handleMessage(Message msg) {

        	   loadingDialog.dismiss();
        	   ArrayList<Price> morePrices = (ArrayList<Price>) msg.obj;
        	   // Created lazily on the first delivered page.
        	   if (priceList == null) {
        		   priceList = new ArrayList<Price>();
        	   }
        	   priceList.addAll(morePrices);  
        	   
        	   // The adapter is replaced with the whole accumulated list. The first visible
        	   // position and the first child's top offset are saved and reapplied to keep the
        	   // scroll place.
        	   ListView lv = getListView();
        	   int position = lv.getFirstVisiblePosition();
        	   
        	   ProductPriceAdapter adapter = new ProductPriceAdapter(ProductPriceActivity.this, priceList);        
  	           setListAdapter(adapter);    
  	           
  	           View v =  lv.getChildAt(0);
  	           int top =  v == null ? 0 : v.getTop();
  	           lv.setSelectionFromTop(position, top);
  	         App myApp = App.getInstance();
			 // For alId "A" on page 2 the key is "PRICE_A_2". A page served from the cache is
			 // already present, so it is not stored again.
			 String key = String.format("PRICE_%s_%d", productDetail.getAlId(), page.getPageNum());			 	
			 if(!myApp.arrayCacheContainsKey(key)) {
				 myApp.put(key, morePrices);
			 }
           }
      };  
	   	        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productprice);
		// With no connection, only the layout is shown: no listeners are set, loadingDialog stays
		// null and nothing is loaded.
		if(Util.hasConnection(this)) {
		loadingDialog = Util.createLoadingDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
		ListView lv = getListView();	
		// The footer is added as not selectable, so item clicks come from price rows.
		lv.addFooterView(view, null, false);
		Bundle b =  getIntent().getExtras();
		productDetail = (ProductDetail)b.get("productDetail");
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
			   public void onItemClick(AdapterView<?> parent,View view, int position,long id){  
				
				  // Each row view is a ProductPriceView, whose Price supplies the URL to open.
				  String url = ((ProductPriceView)view).getPrice().getUrl();
				  Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				  startActivity(browserIntent);			  
		   }});
		
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {     		
    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    		}
    		public void onScrollStateChanged(AbsListView view, int scrollState) {
    			// Checked only when a fling starts. getCount includes the footer, so with 20
    			// prices the count is 21, and a last visible position of 20 means the footer is on
    			// screen.
    			if (scrollState == SCROLL_STATE_FLING){
    				
                    int lastInScreen = view.getLastVisiblePosition();
                    
                    int totalItem = view.getCount();
                        
                    if (lastInScreen + 1 == totalItem ) {
                    	// The page number is advanced only when another page exists, and before
                    	// loadData, because loadData builds its key from the page number.
                    	if(page.hasNextPage()){
                    	page.setPageNum(page.getPageNum()+1);
 	                    loadData();
                       }
                    } 
                                          
            }
        }});

		loadData();
	}
}

private void loadData() {
	if(Util.hasConnection(this)) {
		App myApp = App.getInstance();
		String key = String.format("PRICE_%s_%d", productDetail.getAlId(), page.getPageNum());
		 ArrayList<Price> morePrices = (ArrayList<Price>) myApp.get(key);
		 if(morePrices == null) {
			 loadingDialog.show();
			 new Thread(PageThread).start();
		 } else {
			 // A cached page sets hasNextPage to true, so a later fling at the end still asks for
			 // the following page.
			 page.setHasNextPage(true);
			 Message message = Message.obtain();
			 message.obj = morePrices;
			 // The cached list is posted rather than handled directly, so it goes through the same
			 // pageHandler path as a fetched page.
			 pageHandler.sendMessage(message);
		}	
	}
}	
}
