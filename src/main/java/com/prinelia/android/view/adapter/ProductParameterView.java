/*
 * Inflates R.layout.paramlist into a horizontal row that shows one Parameter as a name and detail
 * pair; no reference to the parameter is kept after construction.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.model.Parameter;

public class ProductParameterView extends LinearLayout {
	
	

	public ProductParameterView(Context context, Parameter param) {
		super(context);
		
		
		setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater.from(context).inflate(R.layout.paramlist, this);
		
		
		TextView paramName = (TextView) findViewById(R.id.paramname);  
		paramName.setText(param.getName());
		
		
		TextView paramValue = (TextView) findViewById(R.id.paramvalue);  
		paramValue.setText(param.getDetail());
		
		
		 
	}

}
