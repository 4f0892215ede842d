/*
 * Lists products that match a keyword from the launching intent, fetching them one page at a time
 * on a background thread and appending each page to the list. A Page object holds the current page
 * number, which the list callbacks, the fetch runnable and both handlers share. Callers raise the
 * number and then call loadData, which shows the loading dialog and starts the fetch. The fetch
 * reports to pageHandler with the new products, or to errorMsgHandler on failure. Both handlers
 * are created with the activity on the main thread and dismiss the dialog there.
 */
package com.prinelia.android.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Product;
import com.prinelia.android.view.adapter.ProductAdapter;
import com.prinelia.android.view.adapter.ProductAdapterView;

import java.util.ArrayList;

public class SearchResultActivity extends ListActivity {

	private String keyword;

	/**
	 * Its page number is changed only on the main thread, before a fetch starts, and the object is
	 * passed to the fetch call.
	 */
	private Page page = new Page();

	private EditText key;

	/**
	 * Null until the first page arrives; after that it holds every product loaded so far, in
	 * order.
	 */
	private ArrayList<Product> productList;

	private ArrayList<Bitmap> productBitmaps = new ArrayList<Bitmap>();

	private ProgressDialog loadingDialog;


	@Override
	public void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		setContentView(R.layout.searchresult);
		keyword = getIntent().getExtras().getString("keyword");
		setTitle(keyword);
		Util.initTabBar(this);
		
		// With no connection nothing is wired or loaded, and loadingDialog stays null.
		if(Util.hasConnection(this)){

			loadingDialog = Util.createLoadingDialog(this);

			key = (EditText) findViewById(R.id.keyword);
			key.setText(keyword);
			SearchListener seracheListener = new SearchListener(this,key);
			key.setOnFocusChangeListener(seracheListener);
			key.setOnEditorActionListener(seracheListener);

			Button searchBtn = (Button)findViewById(R.id.searchbtn);
			searchBtn.requestFocus();
			
			View view = LayoutInflater.from(this).inflate(R.layout.listfooter,null );
			// The footer is added here, before the first setListAdapter call in pageHandler. It is
			// selectable, so a tap on it reaches the load-more branch below.
			getListView().addFooterView(view, null, true);
			ListView list = getListView();
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// A tapped TextView is taken to be the footer and loads the next page without
					// a hasNextPage check. Every other row is cast to ProductAdapterView to get
					// its product.
					if(view instanceof TextView){
						page.setPageNum(page.getPageNum()+1);
						loadData();
					}else{
						Intent i = new Intent(SearchResultActivity.this, ProductDetailActivity.class);
						Product p = ((ProductAdapterView)view).getProduct();
						i.putExtra("product", p);
						SearchResultActivity.this.startActivity(i);
					}
				}
				
			});
			
			list.setOnScrollListener(new AbsListView.OnScrollListener(){
				
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					
				}

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// Only a fling with the last row visible loads more, and only while the Page
					// reports a next page; the footer counts in getCount. For example, 20 products
					// plus the footer give a count of 21, and a last visible position of 20
					// triggers a load.
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
						int lastPosition = view.getLastVisiblePosition();
						int total = view.getCount();
						if((lastPosition+1 == total) && page.hasNextPage()){
							page.setPageNum(page.getPageNum()+1);
							loadData();
							
						}
					}
					
				}});
			loadData();

		}

	}
	

	/**
	 * Fetches the page for the field's current text, not the original keyword. A null result sends
	 * DATA_LOAD_FALIED.
	 */
	private Runnable PageThread = new Runnable(){
		public void run() {
			ArrayList<Product> moreProducts = ProductApi.getProductSearchListData(key.getText().toString(), page);
			if(moreProducts== null){
				errorMsgHandler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
			}else{
				// productBitmaps grows in step with productList, one entry per product. The images
				// are downloaded here, off the UI thread.
				for(Product p : moreProducts){
					productBitmaps.add(Util.returnBitMap(p.getImage()));
				}
				Message message = Message.obtain();
				message.obj = moreProducts;
				pageHandler.sendMessage(message);
			}
			
		}
	};
	private Handler errorMsgHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog for every error. For DATA_LOAD_FALIED the failed page is stepped
			// back, so a later fling or footer tap asks for it again, and the retry button reloads
			// it.
			loadingDialog.dismiss();
			switch(msg.what){
				case Msg.DATA_LOAD_FALIED:{
					page.setPageNum(page.getPageNum()-1);
					Util.createDataLoadingFailedDialog(SearchResultActivity.this,new DialogInterface.OnClickListener(){
	
						public void onClick(DialogInterface arg0, int arg1) {
								page.setPageNum(page.getPageNum()+1);
								loadData();
							}
						},null);	
				}
			}
		}
		
	};
	private Handler pageHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			
			loadingDialog.dismiss();
			ArrayList<Product> moreProducts = (ArrayList<Product>)msg.obj;
			if(productList==null){
				productList = new ArrayList<Product>();
			}
			productList.addAll(moreProducts);
			// The result count is filled only for page 1, using the string resource as a format
			// string with page.getDataCount().
			if(page.getPageNum()==1){
				TextView count = (TextView)findViewById(R.id.resultcount);
				count.setText(R.string.string081);
				String formatStr = String.format(count.getText().toString(), page.getDataCount());
				count.setText(formatStr);
			}
			
			ListView listView = SearchResultActivity.this.getListView();
			// The adapter is rebuilt over the whole list each time, which resets the scroll
			// position. The list is then placed three rows above the old last visible row, keeping
			// the first child's top offset. For example, a last visible row of 23 is restored to
			// row 20.
			int index = listView.getLastVisiblePosition()-3;

			ProductAdapter adapter = new ProductAdapter(SearchResultActivity.this,productList);
			setListAdapter(adapter);
			View v = listView.getChildAt(0);
			listView.setSelectionFromTop(index, (v == null) ? 0 : v.getTop());  
			
		}
		
	};
	
	/**
	 * Must run on the main thread, because it shows the dialog, and only after onCreate has set
	 * loadingDialog.
	 */
	private void loadData(){
		loadingDialog.show();
		new Thread(PageThread).start();
	}

}
