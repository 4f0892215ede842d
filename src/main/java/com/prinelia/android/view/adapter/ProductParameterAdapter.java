/*
 * Feeds a list widget with Parameter rows: each position maps straight to the list entry, the item
 * id is the position itself, and every row is a new ProductParameterView built from that entry.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinelia.android.model.Parameter;

import java.util.ArrayList;

public class ProductParameterAdapter extends BaseAdapter {
	private ArrayList<Parameter> paramList;
	private Context context;

	public ProductParameterAdapter(Context context, ArrayList<Parameter> paramList) {

		this.context = context;
		this.paramList = paramList;

	}

	/**
	 * The list must not be null; its size is the row count.
	 */
	public int getCount() {

		return this.paramList.size();
	}

	public Object getItem(int position) {
		return this.paramList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {

		return new ProductParameterView(this.context, this.paramList.get(position));

	}

}
