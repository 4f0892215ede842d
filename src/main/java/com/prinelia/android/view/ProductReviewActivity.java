/*
 * Lists one product's reviews page by page, below a header that shows the product's score and the
 * first review. loadData uses the key "REVIEW_<alId>_<pageNum>" and either posts the cached list
 * or runs PageThread on a worker thread to fetch it. pageHandler appends each non-empty page to
 * reviewList, fills the header from the first review when page 1 arrives, rebuilds the adapter
 * while keeping the scroll place, and caches the page. Tapping the header or a row opens
 * ProductReviewDetailActivity with the chosen Review, and a fling that reaches the list's end
 * loads the next page.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinelia.android.App;
import com.prinelia.android.ImageLoader;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.ProductDetail;
import com.prinelia.android.model.Review;
import com.prinelia.android.view.adapter.ProductReviewAdatper;
import com.prinelia.android.view.adapter.ProductReviewView;

import java.util.ArrayList;

public class ProductReviewActivity extends ListActivity{
	private ProgressDialog loadingDialog;
	private ProductDetail productDetail;
	/**
	 * Stays null until the first non-empty page arrives; each later page is appended to it.
	 */
	private ArrayList<Review> reviewList;
	/**
	 * Set only while page 1 is handled. The header shows it, and a tap on the header passes it on.
	 */
	private Review firstReview;
	/**
	 * Page state shared by the fling listener, loadData, both handlers and, on the worker thread,
	 * PageThread.
	 */
	private Page page = new Page();
	private Runnable PageThread = new Runnable() {
		public void run() {
			
				ArrayList<Review> moreReviews = ProductApi.getProductReviewListData(productDetail.getAlId(),page);
				if(moreReviews == null) {
					// A null result from the API means the load failed. It is reported with
					// DATA_PAGE_LOAD_FALIED.
					errorMsgHandler.sendEmptyMessage(Msg.DATA_PAGE_LOAD_FALIED);
				} else {
					// The list travels in obj; pageHandler never looks at what.
					Message message = Message.obtain();
					message.obj = moreReviews;
					pageHandler.sendMessage(message);
				}
		}
	};
	
	private Handler errorMsgHandler =  new Handler() {					
	        @Override
	        public void handleMessage(Message msg) {
				// Only DATA_PAGE_LOAD_FALIED is handled. The failed page is stepped back, so a
				// later fling asks for it again, and the retry button reloads it.
				switch (msg.what) {					
	    			case Msg.DATA_PAGE_LOAD_FALIED:
	    				loadingDialog.dismiss();	
	    				page.setPageNum(page.getPageNum()-1);
	    				Util.createDataLoadingFailedDialog(ProductReviewActivity.this, new DialogInterface.OnClickListener() {					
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
        	   ArrayList<Review> moreReviews = (ArrayList<Review>)msg.obj;
        	   // An empty page only dismisses the dialog: the adapter, the header and the cache
        	   // are left unchanged.
        	   if(moreReviews.size() != 0) {
	        	   if (reviewList == null) {
	        		   reviewList = new ArrayList<Review>();
	        	   }
	        	   reviewList.addAll(moreReviews);
	        	   
	        	   ListView lv = getListView();
	        	   int position = lv.getFirstVisiblePosition();
					
	        	   // The page number is read when the message is handled, so only the handling of
	        	   // page 1 fills the header views.
	        	   if(page.getPageNum() == 1 && !reviewList.isEmpty()) {
	        		   firstReview = reviewList.get(0);
	        		   
	        		   ImageLoader imageLoader = ImageLoader.getInstance();
	        		   			
	        		   TextView reviewSummary = (TextView)findViewById(R.id.reviewsummary);
	        		   reviewSummary.setText(firstReview.getReviewSummary());
	        		   
	        		   ImageView sourceLogo = (ImageView)findViewById(R.id.sourcelogo);
	        		   imageLoader.load(sourceLogo, firstReview.getSourceLogo(), true);
	        		   
	        		   ImageView flag = (ImageView)findViewById(R.id.flag);
	        		   imageLoader.load(flag, firstReview.getFlag(), true);
	        		   TextView sourceName = (TextView)findViewById(R.id.sourcename);
	        		   sourceName.setText(firstReview.getSourceName());
	        		   
	        		   ImageView ratingstars=(ImageView)findViewById(R.id.ratingstars);
	        		   // Integer division drops the last digit. A rating of "85" or "87" both give
	        		   // 8, which selects "stars_8.png".
	        		   int index = Util.stringToInt(firstReview.getSourceReviewRating()) / 10;
	        		   ratingstars.setImageBitmap(Util.getImageFromAssetFile(
	      					 				 "stars_" + index + ".png", ProductReviewActivity.this));
	        		   
	        		   TextView reviewrating = (TextView)findViewById(R.id.reviewrating);
	        		   // Halved as a float, so an index of 8 shows "4.0" and an index of 7 shows
	        		   // "3.5".
	        		   float rating = ((float)index) / 2;
	        		   reviewrating.setText( (Float.valueOf(rating)).toString());
	        		   
	        	   }
				
	        	   ProductReviewAdatper adapter = new ProductReviewAdatper(ProductReviewActivity.this, reviewList);        
	        	   setListAdapter(adapter);    

	        	   View v =  lv.getChildAt(0);
	        	   int top =  v == null ? 0 : v.getTop();
	        	   lv.setSelectionFromTop(position, top);
	        	   
	        	   App myApp = App.getInstance();
	        	   // The key matches the one loadData reads, for example "REVIEW_A_1" for alId "A"
	        	   // on page 1.
	        	   String key = String.format("REVIEW_%s_%d", productDetail.getAlId(), page.getPageNum());			 	
	        	   if(!myApp.arrayCacheContainsKey(key)) {
	        		   myApp.put(key, moreReviews);
	        	   }			 
        	   }
           }
      };

			        
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productreview);
		
		// With no connection, only the layout is shown: no header, listeners or load are set up,
		// and loadingDialog stays null.
		if(Util.hasConnection(this)) {
			loadingDialog = Util.createLoadingDialog(this);
			Bundle b =  getIntent().getExtras();
			productDetail = (ProductDetail)b.get("productDetail");
			View view = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
			ListView lv = getListView();
			// The footer is added as not selectable, so item clicks come from the header or from
			// review rows.
			lv.addFooterView(view, null, false);
			View summaryHeader = LayoutInflater.from(this).inflate(R.layout.reviewsummary, null);
			ImageView alaScore = (ImageView)summaryHeader.findViewById(R.id.alaScore);
			// The score image file is named after the integer score, so a score of "7" loads
			// "7.png".
			alaScore.setImageBitmap(Util.getImageFromAssetFile(String.valueOf(Util.stringToInt(productDetail.getAlaScore())) + ".png", this));
			// Added before any adapter is set. The header takes position 0, which shifts each
			// review row down by one.
			lv.addHeaderView(summaryHeader);
			

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
				   public void onItemClick(AdapterView<?> parent,View view, int position,long id){  
					
					   Intent i = new Intent(ProductReviewActivity.this,ProductReviewDetailActivity.class);
					   // Position 0 is the summary header showing the first review
					   if(position == 0){
						  i.putExtra("review", firstReview);
					   }else{
					   // Any other position is a review row, whose view is a ProductReviewView
					   // that carries its Review.
					   Review review = ((ProductReviewView)view).getReview();
					   i.putExtra("review", review);
					   }
					   startActivity(i);
					   					  
			   }});
			
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {     		
	    		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	    		}
	    		public void onScrollStateChanged(AbsListView view, int scrollState) {
	    			// Checked only when a fling starts. getCount includes the header and the
	    			// footer, so the last position is visible only when the footer is on screen.
	    			if (scrollState == SCROLL_STATE_FLING){
	    				
	                    int lastInScreen = view.getLastVisiblePosition();
	                    
	                    int totalItem = view.getCount();
	                        
	                    if (lastInScreen + 1 == totalItem ) {
	                    	// The page number is advanced only when another page exists, and
	                    	// before loadData, because loadData builds its key from the page
	                    	// number.
	                    	if(page.hasNextPage()){
	                    	page.setPageNum(page.getPageNum()+ 1);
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
			String key = String.format("REVIEW_%s_%d", productDetail.getAlId(), page.getPageNum());
			 ArrayList<Review> moreReviews = (ArrayList<Review>) myApp.get(key);
			 if(moreReviews == null) {
				 loadingDialog.show();
				 new Thread(PageThread).start();
			 } else {
				 // A cached page sets hasNextPage to true, so a later fling at the end still asks
				 // for the following page.
				 page.setHasNextPage(true);
				 Message message = Message.obtain();
				 message.obj = moreReviews;
				 // The cached list is posted rather than handled directly, so it takes the same
				 // pageHandler path, header filling included, as a fetched page.
				 pageHandler.sendMessage(message);
			}	
		}
	}	
}
