/*
 * Shows one review passed in the launching intent under the extra "review": its title, a star
 * image and a numeric rating, an award, a summary, and optional pros, cons and verdict rows, with
 * a button that opens the full review. Two remote images, the source logo and the flag, are
 * fetched on a background thread into a map that a Handler also reads. The thread posts one
 * message once both images are in. The handler runs on the main thread where it was created, sets
 * both images, and closes the loading dialog that was shown just before the thread started.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.model.Review;

import java.util.HashMap;

public class ProductReviewDetailActivity extends Activity {
	
	/**
	 * Shown in onCreate before the image thread starts, and closed either by the handler or by
	 * onDestroy.
	 */
	private Dialog loadingDialog;
	private Handler handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reviewdetail);
		Intent i = getIntent();
		
		// The extra must be present and must be a Review; with no extras, getExtras returns null
		// and this line throws.
		final Review review = (Review) i.getExtras().get("review");
		setTitle(review.getSourceName());
		Util.initTabBar(this);
		// The background thread fills this under the keys "source_logo" and "flag", and the
		// handler reads it only after the thread's message arrives.
		final HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();

		TextView reviewtitle = (TextView)findViewById(R.id.reviewtitle);
		reviewtitle.setText(review.getReviewTitle());
		
		ImageView stars = (ImageView)findViewById(R.id.ratingstars);
		// The rating is parsed to an int and integer-divided by ten to pick an asset file, so a
		// parsed 87 selects stars_8.png.
		stars.setImageBitmap(Util.getImageFromAssetFile("stars_"+ Util.stringToInt(review.getSourceReviewRating())/10 +".png",ProductReviewDetailActivity.this));
		
		TextView reviewRating = (TextView)findViewById(R.id.ratingtext);
		// The same parsed value is integer-divided by ten and then halved as a float: 87 gives 8,
		// then 4.0, which is shown as text.
		reviewRating.setText(Float.valueOf(Util.stringToInt(review.getSourceReviewRating())/10/2f).toString());
		
		Button reviewBtn = (Button)findViewById(R.id.fullreview);
		reviewBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent fullReviewIntent = new Intent(ProductReviewDetailActivity.this, FullReviewActivity.class);
				// FullReviewActivity receives the review title under "productTitle" and the page
				// address under "review_url".
				fullReviewIntent.putExtra("productTitle", review.getReviewTitle());
				fullReviewIntent.putExtra("review_url", review.getReviewUrl());
				startActivity(fullReviewIntent);
				
			}
		});
		
		// The award label and value are set only when the award text is non-blank; otherwise the
		// layout's own contents stay.
		if(review.getAward()!= null && !review.getAward().trim().equals("")){
			TextView awardText = (TextView)findViewById(R.id.awardtext);
			awardText.setText(R.string.string128);
			TextView award = (TextView)findViewById(R.id.award);
			award.setText(review.getAward());
		}
		
		TextView reviewView = (TextView)findViewById(R.id.review);
		reviewView.setText(review.getReviewSummary());
		
		LinearLayout proslayout = (LinearLayout)findViewById(R.id.reviewpros);
		LinearLayout conslayout = (LinearLayout)findViewById(R.id.reviewcons);
		LinearLayout verdictlayout = (LinearLayout)findViewById(R.id.reviewverdict);
		
		// Each of the three sections adds an icon and then a grey text view to its own container,
		// and only when its text is non-blank, so empty sections add nothing.
		if(review.getReviewPros()!=null && !review.getReviewPros().trim().equals("")){
			ImageView prosIcon = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 15;
			prosIcon.setImageResource(R.drawable.icon_0);
			prosIcon.setLayoutParams(params);
			
			TextView pros = new TextView(this);
			params.leftMargin = 5;
			pros.setTextColor(Color.parseColor("#8c8c8c"));
			pros.setText(review.getReviewPros());
			pros.setLayoutParams(params);
			proslayout.addView(prosIcon);
			proslayout.addView(pros);
		}
		
		if(review.getReviewCons()!=null && !review.getReviewCons().trim().equals("")){
			ImageView consIcon = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 15;
			consIcon.setImageResource(R.drawable.icon_1);
			consIcon.setLayoutParams(params);
			
			TextView cons = new TextView(this);
			params.leftMargin = 5;
			cons.setText(review.getReviewCons());
			cons.setTextColor(Color.parseColor("#8c8c8c"));
			cons.setLayoutParams(params);
			
			conslayout.addView(consIcon);
			conslayout.addView(cons);
		}
		
		if(review.getReviewVerdict()!=null && !review.getReviewVerdict().trim().equals("")){
			ImageView verdictIcon = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = 15;
			verdictIcon.setImageResource(R.drawable.icon_2);
			verdictIcon.setLayoutParams(params);
			
			TextView verdict = new TextView(this);
			params.leftMargin = 5;
			verdict.setText(review.getReviewVerdict());
			verdict.setTextColor(Color.parseColor("#8c8c8c"));
			verdict.setLayoutParams(params);
			
			verdictlayout.addView(verdictIcon);
			verdictlayout.addView(verdict);
		}
		
		loadingDialog = Util.createDialog(2,this);
		// The show call is wrapped so that a failure to attach the dialog does not stop the rest
		// of the screen from loading.
		try{
			loadingDialog.show();
		}catch(Exception e){}
		
		// Created in onCreate, so it is bound to the main thread's looper and may touch views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ImageView sourceLogo = (ImageView)findViewById(R.id.sourcelogo);
				sourceLogo.setImageBitmap(map.get("source_logo"));
				
				ImageView flag = (ImageView)findViewById(R.id.flag);
				flag.setImageBitmap(map.get("flag"));
				// onDestroy may already have closed the dialog, so the check and the try keep a
				// late message from failing.
				try{if (loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}}catch(Exception e){}
			}
		};
		
		new Thread(){
			@Override
			public void run() {
				// Both downloads finish before the single message is sent, so the handler never
				// runs with only one of the two images fetched.
				map.put("source_logo", Util.returnBitMap(review.getSourceLogo()));
				map.put("flag", Util.returnBitMap(review.getFlag()));
				handler.sendEmptyMessage(1);
			}
			
		}.start();
		

	}

	// A screen left before its images arrive closes its loading dialog here, not in the handler.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
