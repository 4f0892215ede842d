package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.model.Product;

import java.util.ArrayList;

/**
 * Product rows; edit mode gives ProductEditView rows. A Product without alId is the load-more
 * row, a plain TextView, which the list screens tell apart with instanceof TextView. A null list
 * (the wishlist that failed to load) has no rows.
 */
public class ProductAdapter extends BaseAdapter {
	private ArrayList<Product> productList;
	private Context context;
	private boolean edit;

	public ProductAdapter(Context context, ArrayList<Product> productList) {
		this(context, productList, false);
	}

	public ProductAdapter(Context context, ArrayList<Product> productList, boolean edit) {

		this.context = context;
		this.productList = productList;
		this.edit = edit;

	}

	public int getCount() {

		return this.productList == null ? 0 : this.productList.size();
	}

	public Object getItem(int position) {
		return this.productList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		Product product = this.productList.get(position);
		if (product.getAlId() == null || product.getAlId().length() == 0) {
			TextView more = new TextView(this.context);
			more.setText(R.string.string042);
			more.setPadding(10, 10, 10, 10);
			return more;
		}
		if (edit)
			return new ProductEditView(this.context, product);
		return new ProductAdapterView(this.context, product);

	}

}
