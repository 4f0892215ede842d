/*
 * Feeds a list view one CategoryAdapterView per category. It keeps the caller's list rather than a
 * copy, so the count and items follow that list each time the view asks.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinelia.android.model.Category;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	private ArrayList<Category> categoryList;
	private Context context;

	public CategoryAdapter(Context context, ArrayList<Category> categoryList) {

		this.context = context;
		this.categoryList = categoryList;

	}

	public int getCount() {

		return this.categoryList.size();
	}

	public Object getItem(int position) {
		return this.categoryList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {

		// Builds a new view on each call and ignores the recycled view passed in.
		return new CategoryAdapterView(this.context, this.categoryList.get(position));

	}

}
