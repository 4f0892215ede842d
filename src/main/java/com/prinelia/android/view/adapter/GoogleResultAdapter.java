/*
 * Adapter that backs a list with a list of GoogleProduct items, handing each position's product to
 * a new GoogleResultView.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinelia.android.model.GoogleProduct;

import java.util.ArrayList;

public class GoogleResultAdapter extends BaseAdapter {
	private ArrayList<GoogleProduct> googleProductList;
	private Context context;

	public GoogleResultAdapter(ArrayList<GoogleProduct> googleProductList,
			Context context) {

		this.googleProductList = googleProductList;
		this.context = context;

	}

	public int getCount() {

		return this.googleProductList.size();
	}

	public Object getItem(int position) {
		return this.googleProductList.get(position);
	}

	/**
	 * The position doubles as the id, so an id only matches its product while the list order stays
	 * the same.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a new GoogleResultView for the product at this position on each call.
	 */
	public View getView(int position, View view, ViewGroup viewgroup) {

		return new GoogleResultView(this.context, this.googleProductList.get(position));

	}

}
