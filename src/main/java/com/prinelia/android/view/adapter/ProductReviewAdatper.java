/*
 * Feeds a list widget with Review rows: position is both index and item id, and each row is a new
 * ProductReviewView built from that entry.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinelia.android.model.Review;

import java.util.ArrayList;

public class ProductReviewAdatper extends BaseAdapter {
	private ArrayList<Review> reviewList;
	private Context context;

	public ProductReviewAdatper(Context context, ArrayList<Review> reviewList) {

		this.context = context;
		this.reviewList = reviewList;

	}

	public int getCount() {

		// The list must not be null; its size is the row count.
		return this.reviewList.size();
	}

	public Object getItem(int position) {
		return this.reviewList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {

		return new ProductReviewView(this.context, this.reviewList.get(position));

	}

}
