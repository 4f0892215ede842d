/*
 * Builds a horizontal row for one Review. The shared ImageLoader fetches the source logo and flag,
 * and the source name and a shortened summary are shown. A positive rating also selects a star
 * image and a numeric score. The review is kept so it can be read back through getReview.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.ImageLoader;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.model.Review;

public class ProductReviewView extends LinearLayout {
	
	private Review review;

	public Review getReview() {
		return review;
	}

	public ProductReviewView(Context context, 
			Review review) {
		super(context);
		
		this.review = review;
		ImageLoader imgLoader = ImageLoader.getInstance();
		setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.reviewlist, this);
		
		ImageView sourceLogo = (ImageView) findViewById(R.id.sourcelogo); 
		 imgLoader.load(sourceLogo,review.getSourceLogo(), true);
		 
		ImageView flag = (ImageView) findViewById(R.id.flag); 
		 imgLoader.load(flag,review.getFlag(), true);
		 
		TextView sourceName = (TextView) findViewById(R.id.sourcename);  
		sourceName.setText(review.getSourceName());
		
		int rating = Util.stringToInt(review.getSourceReviewRating());
		// A rating of 0 or less leaves both the star image and the rating text as the layout sets
		// them.
		if(rating > 0){
			ImageView stars = (ImageView) findViewById(R.id.ratingstars); 
		 
			stars.setImageBitmap(Util.getImageFromAssetFile("stars_"+rating/10+".png", context));
			
			TextView reviewRating = (TextView) findViewById(R.id.reviewrating);  
			// Integer division runs before the float divide, so a rating of 45 becomes 4 and then
			// 2.0. Halves appear only for odd tens; 35 gives 1.5.
			reviewRating.setText(Float.valueOf(rating/10/2.0F).toString());
		
		}
		
		TextView summary = (TextView) findViewById(R.id.reviewsummary);  
		String summaryText = review.getReviewSummary();
		// Summaries over 90 characters are cut to their first 80 plus an ellipsis, so a
		// 100-character summary shows as 83 characters.
		if(summaryText!=null&&summaryText.length()>90){
			summaryText = summaryText.substring(0, 80)+"...";
		}
		summary.setText(summaryText);
		 
	}

}
