/*
 * Search screen with a keyword field and a search button, both wired to a SearchListener, plus two
 * toggle labels that switch between product-name entry and barcode entry. Choosing a mode swaps
 * the pressed and unpressed backgrounds of the two labels and changes the field's input type.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.Util;

public class SearchActivity extends Activity implements View.OnClickListener {


	private EditText key;
	
	private TextView productName;
	
	private TextView barcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		setTitle(R.string.string003);
		Util.initTabBar(this);
		
		key = ((EditText) findViewById(R.id.keyword));
		
		// Only the editor-action and click callbacks are registered here; the focus callback that
		// adds a pop-up button is not attached on this screen.
		SearchListener seracheListener = new SearchListener(this,key);
		//setting edittext to search listener event onEditorAction
		key.setOnEditorActionListener(seracheListener);
		Button search = (Button) findViewById(R.id.search);
		search.setOnClickListener(seracheListener);

		productName = (TextView) findViewById(R.id.productname);
		barcode = (TextView) findViewById(R.id.barcode);
		productName.setOnClickListener(this);
		barcode.setOnClickListener(this);
	}

	/**
	 * Any click that does not come from the barcode label is handled as the product-name label,
	 * since only these two views use this listener. Barcode mode sets a phone input type so the
	 * keyboard offers digits.
	 */
	public void onClick(View v) {
		if(v.getId()==R.id.barcode){
			v.setBackgroundResource(R.drawable.barcode_button_pressed);
			key.setInputType(InputType.TYPE_CLASS_PHONE);
			productName.setBackgroundResource(R.drawable.productname_button_unpressed);
		}else {
			v.setBackgroundResource(R.drawable.productname_button_pressed);
			key.setInputType(InputType.TYPE_CLASS_TEXT);
			barcode.setBackgroundResource(R.drawable.barcode_button_unpressed);
		}
	}
}
