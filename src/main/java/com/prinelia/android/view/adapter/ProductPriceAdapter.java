/*
 * Feeds a list widget with Price rows: position is both index and item id, and each row is a new
 * ProductPriceView built from that entry.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinelia.android.model.Price;

import java.util.ArrayList;

public class ProductPriceAdapter extends BaseAdapter {
	private ArrayList<Price> priceList;
	private Context context;

	public ProductPriceAdapter(Context context, ArrayList<Price> priceList) {

		this.context = context;
		this.priceList = priceList;

	}

	public int getCount() {

		// The list must not be null; its size is the row count.
		return this.priceList.size();
	}

	public Object getItem(int position) {
		return this.priceList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {

		return new ProductPriceView(this.context, this.priceList.get(position));

	}

}
