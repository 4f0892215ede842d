/*
 * Shows the parameter list of the ProductDetail passed in the "productDetail" extra. loadData
 * first looks in the App cache under PARAM_<alId>. On a miss it shows the loading dialog and
 * fetches the list on a background thread through ProductApi. Both paths signal the handler built
 * in onCreate, which must exist before loadData runs. That handler sets the adapter and caches the
 * list, or offers a retry that calls loadData again.
 */
package com.prinelia.android.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.prinelia.android.App;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Parameter;
import com.prinelia.android.model.ProductDetail;
import com.prinelia.android.view.adapter.ProductParameterAdapter;

import java.util.ArrayList;

public class ProductParameterActivity extends ListActivity {

	private ArrayList<Parameter> paramList;
	
	private ProductDetail productDetail;
	
	private Handler handler;
	
	private ProgressDialog loadingDialog;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.productparameter);
		
		if(Util.hasConnection(this)){
			
			loadingDialog = Util.createLoadingDialog(this);
			
			View view = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
			getListView().addFooterView(view,null,false);
			
			// The detail must be present, because its alId builds both the cache key and the
			// fetch.
			productDetail = (ProductDetail) getIntent().getExtras().get("productDetail");
			
			handler = new Handler(){
		        public void handleMessage(android.os.Message msg) {
		            switch (msg.what) 
		            {
		            // DATA_LOAD_FINISHED means paramList is ready. It is cached only if the key is
		            // not already present.
		            case Msg.DATA_LOAD_FINISHED:
		            {
		            	loadingDialog.dismiss();
		            	
		            	ProductParameterAdapter adapter = new ProductParameterAdapter(ProductParameterActivity.this, paramList);
		        		setListAdapter(adapter);
		        		
		        		App myApp = App.getInstance();
		        		
		        		String key = String.format("PARAM_%s", productDetail.getAlId());
		        		
		        		if(!myApp.arrayCacheContainsKey(key)) myApp.put(key, paramList);
		        		
		                break;
		            }
		            case Msg.DATA_LOAD_FALIED:
		            {
		            	loadingDialog.dismiss();
		            	
		            	Util.createDataLoadingFailedDialog(ProductParameterActivity.this, new DialogInterface.OnClickListener() {
							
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
		App myApp = App.getInstance();
		
		// On a cache hit, paramList already holds the list when DATA_LOAD_FINISHED is handled, so
		// no thread or dialog is needed.
		paramList = (ArrayList<Parameter>)myApp.get(String.format("PARAM_%s", productDetail.getAlId()));

		if(paramList==null){
			
			loadingDialog.show();
			
			new Thread(){
	    		@Override
	    		public void run() 
	    		{
	    			// paramList is written here, off the UI thread. The handler reads it only
	    			// after the message is posted.
	    			paramList = ProductApi.getProductParameterListData(productDetail.getAlId());
	                //在这个线程执行时间比较久的操作(比如网络获取资源)
	                
	                if(paramList==null){
	                	// A null list is the only failure. An empty list still counts as finished
	                	// and is cached.
	                	handler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
	                }
	                else{
	                	handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
	                }
	    		}
	    	}.start();
		}
		else{
			handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
		}
	}
}
