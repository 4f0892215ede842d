/*
 * Builds one horizontal list row for a Category by inflating R.layout.list into itself and showing
 * the category's title in text1. The category is kept so that code holding the row can read it
 * back through getCategory.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.model.Category;

public class CategoryAdapterView extends LinearLayout {
	
	/**
	 * Set by the constructor; setCategory replaces it without updating the title already shown.
	 */
	private Category category;

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public CategoryAdapterView(Context context, Category category) {
		super(context);
		
		this.category = category;
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.list, this);
		
		
		TextView text1 = (TextView) findViewById(R.id.text1);
		text1.setText(category.getTitle());
		
		
	}

}
