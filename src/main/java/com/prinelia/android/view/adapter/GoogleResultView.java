/*
 * Inflates R.layout.googleresultlist into a horizontal row and fills it with one GoogleProduct's
 * title, author and price, keeping the product for getProduct.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.model.GoogleProduct;

public class GoogleResultView extends LinearLayout {
	
	private GoogleProduct product;

	public GoogleProduct getProduct() {
		return product;
	}

	public GoogleResultView(Context context, GoogleProduct product) {
		super(context);
		
		this.product = product;
		setOrientation(LinearLayout.HORIZONTAL);

		
		LayoutInflater.from(context).inflate(R.layout.googleresultlist, this);
		
		
		TextView productName = (TextView) findViewById(R.id.productTitle);  
		String name = product.getTitle();
		// Titles longer than 60 characters are cut to their first 60, with no ellipsis; a
		// 75-character title shows characters 0 to 59.
		if(name.length()>60){
			name = name.substring(0, 60);
		}
		productName.setText(name);
		 
		 
		TextView productAuthor = (TextView) findViewById(R.id.productAuthor);
		productAuthor.setText(product.getAuthor());
		 	 		
		TextView productPrice = (TextView) findViewById(R.id.productPrice);
		 productPrice.setText(product.getPrice());
		
	}

}
