/*
 * Starts a keyword search from a text field on the hosting activity, triggered by a button click
 * or the Enter key, and opens SearchResultActivity with the typed text under "keyword". Blank
 * text, or text equal to the hint string, shows dialog 4 instead. As a focus listener it narrows
 * the field and appends a search button to the frame when the field gains focus. When focus is
 * lost, it restores the field's width and removes that button.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.Util;

public class SearchListener implements View.OnClickListener,TextView.OnEditorActionListener,View.OnFocusChangeListener{

	
	private Activity activity;
	private EditText key;
	private ViewGroup searchFrame;
	private TextView hint;
	public SearchListener(Activity activity,EditText key){
		this.activity = activity;
		this.key = key;
		// The hint view is never added to a layout; only its text is used, for comparison against
		// the field.
		hint = new TextView(activity);
		hint.setText(R.string.string010);
		// Looked up when the listener is built, so the activity's content view must already be
		// set.
		searchFrame = (ViewGroup) activity.findViewById(R.id.searchframe);
	}
	
	public void onClick(View v){
		//when the key is empty or equal to the hint text, show the warning dialog
		if(key==null || "".equals(key.getText().toString().trim()) || key.getText().toString().trim().equals(hint.getText())){
			Util.createDialog(4, activity).show();
		}else{
			Intent i = new Intent(activity, SearchResultActivity.class);
			// The untrimmed text is sent, although validation used the trimmed text.
			i.putExtra("keyword", key.getText().toString());
			activity.startActivity(i);
		}
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only key events with KEYCODE_ENTER start a search, so IME actions that come with a null
		// event are ignored. Returning false lets the editor's default handling still run.
		if(event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
			if(key==null || "".equals(key.getText().toString().trim()) || key.getText().toString().trim().equals(hint.getText())){
				Util.createDialog(4, activity).show();
			}else{
				Intent i = new Intent(activity, SearchResultActivity.class);
				i.putExtra("keyword", key.getText().toString());
				activity.startActivity(i);
			}
		}
		return false;
	}

	//set btn style button when edittext is focused
	public void onFocusChange(View v, boolean hasFocus) {
		// 170 is a raw pixel width, because LayoutParams take sizes in pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(170,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = 5;
		if(hasFocus){
			//set the width of key of edittext to 170
			searchFrame.findViewById(R.id.keyword).setLayoutParams(params);
			Button btn = new Button(activity);
			btn.setText(R.string.string003);
			btn.setTextSize(12f);
			btn.setTextColor(Color.WHITE);
			//when the class is home,set different background  
			if(activity.getClass().getName().equals(activity.getPackageName()+".view.HomePage")){
				btn.setBackgroundResource(R.drawable.popupbtn_home);
			}else{
				btn.setBackgroundResource(R.drawable.popupbtn);
			}
			//clicking the button starts the search
			btn.setOnClickListener(this);
			
			searchFrame.addView(btn);
		}else {
			//set the width of key of edittext to auto
			searchFrame.findViewById(R.id.keyword).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			// Relies on the button added on focus still being the frame's last child: each focus
			// gain adds one button and each focus loss removes one.
			searchFrame.removeViewAt(searchFrame.getChildCount()-1);
		}
		
	}
}
