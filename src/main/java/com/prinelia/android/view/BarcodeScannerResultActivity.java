/*
 * Resolves a scanned barcode to catalog products in two stages on a worker thread and shows the
 * outcome. SearchLoadingThread first queries the catalog with the barcode itself. A hit opens that
 * product's detail screen and closes this one. Otherwise it asks Google for the barcode, shows the
 * first Google product as a header and queries the catalog again with that product's title. Both
 * worker threads report through Message codes to handlers created in onCreate, which dismiss the
 * shared loading dialog and rebuild the list adapter, while ProductLoadingThread appends further
 * pages to productList using one shared Page object.
 */
package com.prinelia.android.view;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.GoogleProduct;
import com.prinelia.android.model.Product;
import com.prinelia.android.view.adapter.ProductAdapter;
import com.prinelia.android.view.adapter.ProductAdapterView;

import java.util.ArrayList;

public class BarcodeScannerResultActivity extends ListActivity {
    
    /**
     * Shared by the search and the paging load, and dismissed by their handlers. It stays null
     * when onCreate found no connection.
     */
    private ProgressDialog loadingDialog;
    private Handler productListHandler;
    /**
     * SearchLoadingThread replaces this list as a whole, and ProductLoadingThread extends it in
     * place. While more pages exist, its last element is a placeholder Product appended by the
     * DATA_LOAD_FINISHED cases.
     */
    private ArrayList<Product> productList;
    /**
     * Null until the Google lookup returns, and a failed lookup leaves it null.
     */
    private ArrayList<GoogleProduct> googleProductList;
    /**
     * Starts as an empty object and is replaced by the first Google result before any title-based
     * catalog query runs.
     */
    private GoogleProduct firstGoogleProduct = new GoogleProduct();
    private String barcode;
    private Handler searchHandler;
    private Bitmap googleProductPic;
    /**
     * One Page object serves the barcode query, the title query and every later page. Its number
     * is moved by the tap, failure and retry code below.
     */
    private Page page = new Page();
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcoderesult);
        setTitle(R.string.string004);
        // The launching Intent must carry a barcode extra, because getExtras() returns null when
        // the Intent has no extras at all.
        barcode = getIntent().getExtras().getString("barcode");
        Util.initTabBar(this);
        // Offline, nothing else is set up: no dialog, no handlers and no search.
        if(Util.hasConnection(this)){
        	 loadingDialog = Util.createLoadingDialog(this);
 			((ImageView) findViewById(R.id.payicon)).setImageResource(R.drawable.scan_barcode);
 			RelativeLayout googleLayout = (RelativeLayout) findViewById(R.id.googleresult);
 			googleLayout.setOnTouchListener(new View.OnTouchListener(){

 				@Override
 				public boolean onTouch(View view, MotionEvent event) {
 					// A touch opens the list once, when the finger lifts. GoogleResultActivity reads
 					// element 0 of this list, so nothing opens while it is loading or empty.
 					if(event.getAction() != MotionEvent.ACTION_UP || googleProductList == null || googleProductList.isEmpty()){
 						return true;
 					}
 					Intent i = new Intent(BarcodeScannerResultActivity.this, GoogleResultActivity.class);
 					i.putExtra("googleProductList", googleProductList);
 					i.putExtra("barcode", barcode);
 					startActivity(i);
 					return true;
 				}
 				
 			});
 	        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

     			@Override
     			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
     				// The load-more row is a TextView, while product rows are ProductAdapterView.
     				// The page number is advanced before the fetch. A failed fetch steps it back,
     				// and a retry from the dialog or another tap asks for the same page again.
     				if(view instanceof TextView){ //load more   
     					page.setPageNum(page.getPageNum()+1);
     					loadProductList();
     				}else{
     					Intent i = new Intent(BarcodeScannerResultActivity.this, ProductDetailActivity.class);
     					Product p = ((ProductAdapterView) view).getProduct();
     					i.putExtra("product", p);
     					startActivity(i);
     				}
     			}
     			
     		});
	        
	        // Handles the result of ProductLoadingThread, that is, one further page of title
	        // matches.
	        productListHandler = new Handler(){
	        	public void handleMessage(Message msg) {
	        		switch(msg.what){
	        		case Msg.DATA_LOAD_FINISHED:
	        			loadingDialog.dismiss();
	        			// Example: a first page of 10 matches with another page behind it leaves
	        			// 11 elements, and ProductLoadingThread removes the 11th before appending
	        			// page two.
	        			if(page.hasNextPage())
	        				productList.add(new Product());
	        			ImageView pic = (ImageView) findViewById(R.id.productPic);
	        			pic.setImageBitmap(googleProductPic);
	        			TextView title = (TextView) findViewById(R.id.productTitle);
	        			title.setText(firstGoogleProduct.getTitle());
	        			TextView price = (TextView) findViewById(R.id.productPrice);
	        			price.setText(firstGoogleProduct.getPrice());

	        			// A fresh adapter over the whole list is set on every finished load
	        			// instead of notifying the previous one.
	        			ProductAdapter adapter = new ProductAdapter(BarcodeScannerResultActivity.this, productList);
	        			setListAdapter(adapter);
	        			break;
	        		case Msg.DATA_LOAD_FALIED:
	        			loadingDialog.dismiss();
	        			page.setPageNum(page.getPageNum()-1);
	        			Util.createDataLoadingFailedDialog(BarcodeScannerResultActivity.this, new DialogInterface.OnClickListener() {
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					page.setPageNum(page.getPageNum()+1);
	        					loadProductList();
	        				}
	        			},null);
	        			break;
	        		}
	        	}
	        };
	        // Handles the single result code that SearchLoadingThread posts.
	        searchHandler = new Handler(){
	            public void handleMessage(Message msg) {
	            	// Dismissed up front, so every outcome closes the loading dialog, including
	            	// the empty-result dialogs and the direct hit.
	            	loadingDialog.dismiss();
	            	switch(msg.what){
	            	case Msg.DATA_LOAD_FINISHED:
	        			loadingDialog.dismiss();
	            		if(page.hasNextPage())
	            			productList.add(new Product());
	        			ImageView pic = (ImageView) findViewById(R.id.productPic);
	        			pic.setImageBitmap(googleProductPic);
	        			TextView title = (TextView) findViewById(R.id.productTitle);
	        			title.setText(firstGoogleProduct.getTitle());
	        			TextView price = (TextView) findViewById(R.id.productPrice);
	        			price.setText(firstGoogleProduct.getPrice());

	        			ProductAdapter adapter = new ProductAdapter(BarcodeScannerResultActivity.this, productList);
	        			setListAdapter(adapter);
	            		break;
	            	case Msg.DATA_LOAD_FALIED:
	            		// The search never advances the page, so the retry reruns the whole
	            		// barcode-then-Google search unchanged.
	            		Util.createDataLoadingFailedDialog(BarcodeScannerResultActivity.this, new DialogInterface.OnClickListener() {
	        				@Override
	        				public void onClick(DialogInterface dialog, int which) {
	        					loadSearchData();
	        				}
	        			},null);
	            		break;
	            	// GOOGLE_SEARCH_EMPTY means Google found nothing for the barcode.
	            	// PRINELIA_SEARCH_EMPTY means Google found a product but the catalog had no
	            	// match for its title. Both show the same dialog.
	            	case Msg.GOOGLE_SEARCH_EMPTY:
	            		AlertDialog.Builder dialog = new AlertDialog.Builder(BarcodeScannerResultActivity.this).setTitle(R.string.string043).setMessage(R.string.string111);
					    dialog.create().show();
					    break;
	            	case Msg.PRINELIA_SEARCH_EMPTY:
	            		AlertDialog.Builder dialog1 = new AlertDialog.Builder(BarcodeScannerResultActivity.this).setTitle(R.string.string043).setMessage(R.string.string111);
					    dialog1.create().show();
					    break;
	            	// finish() removes this screen, so Back from the detail screen skips the scan
	            	// result.
	            	case Msg.BARCODE_PRODUCT_FOUND:
	            		Intent i = new Intent(BarcodeScannerResultActivity.this, ProductDetailActivity.class);
	            		i.putExtra("product",(Product)msg.obj);
	            		startActivity(i);
	            		finish();
	            		break;
	            	}
	            }
	        };
	        // Started last because the worker posts to searchHandler, which must already exist
	        // when it does.
	        loadSearchData();
        }
    }
    
	/**
	 * The dialog is shown on the UI thread before the worker starts, and the matching handler
	 * dismisses it.
	 */
	private void loadSearchData() {
		loadingDialog.show();
		new SearchLoadingThread().start();
	}
	
	/**
	 * Called only after the click listener has advanced the page, or after the retry has
	 * re-advanced it.
	 */
	private void loadProductList() {
		loadingDialog.show();
		new ProductLoadingThread().start();
	}

    
    /**
     * Relies on productList ending with the placeholder added for DATA_LOAD_FINISHED. On failure
     * (null) the list is left untouched, placeholder included.
     */
    private class ProductLoadingThread extends Thread {

		@Override
		public void run() {
			// Queries with the first Google title and the page number that has already been
			// advanced.
			ArrayList<Product> moreProducts = ProductApi.getProductSearchListData(firstGoogleProduct.getTitle(), page);
			if(moreProducts == null){
				productListHandler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
				return;
			}
			productList.remove(productList.size() - 1);
			// New items follow the existing ones, so earlier pages stay above them in order.
			productList.addAll(moreProducts);
			productListHandler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
		}
	}
    
    /**
     * Posts exactly one code to searchHandler: BARCODE_PRODUCT_FOUND for a direct hit,
     * DATA_LOAD_FALIED for a failed request, GOOGLE_SEARCH_EMPTY or PRINELIA_SEARCH_EMPTY for no
     * match, DATA_LOAD_FINISHED for results found via the Google title.
     */
    private class SearchLoadingThread extends Thread {
		
		@Override
        public void run() {
			// The barcode query result replaces productList, and on a hit only element 0 is used.
			productList = ProductApi.getProductSearchListData(barcode, page);
			if(productList != null && productList.size() != 0){
				Message msg = new Message();
				msg.what = Msg.BARCODE_PRODUCT_FOUND;
				msg.obj = productList.get(0);
				searchHandler.sendMessage(msg);
			}else{
				// Reached when the catalog returned null or nothing for the barcode. Both cases
				// count as no hit here, not as a failure.
				googleProductList = ProductApi.getProductOnGoogle(barcode);
				if(googleProductList == null){
					searchHandler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
					return;
				}
				if(googleProductList.size() == 0){
					searchHandler.sendEmptyMessage(Msg.GOOGLE_SEARCH_EMPTY);
				}else{
					// Only the first Google result drives the header and the catalog query, and
					// the whole list goes to GoogleResultActivity on a tap.
					firstGoogleProduct = googleProductList.get(0);
					// The bitmap is fetched here, off the UI thread. The DATA_LOAD_FINISHED case only
					// reads it.
					googleProductPic = Util.returnBitMap(firstGoogleProduct.getImage());
					// Reuses the same Page object as the barcode query.
					productList = ProductApi.getProductSearchListData(firstGoogleProduct.getTitle(), page);
					if(productList == null){
						searchHandler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
						return;
					}
					if(productList.size() == 0){
						searchHandler.sendEmptyMessage(Msg.PRINELIA_SEARCH_EMPTY);
						
					}else{
						searchHandler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
					}
				}
			}
			
		}
    }

}
