/*
 * Account settings dialog for the wishlist, with an email field, a password field and a sync
 * checkbox, all prefilled from WishlistActivity's static fields. Confirming writes the new values
 * back to those fields and checks the email form. It then registers the account with WishlistApi,
 * toggles the parent dialog and fetches the wishlist on a background thread. The outcome reaches
 * the caller's handler as message 1, 2 or 3. If the fetch fails, the values saved when the dialog
 * was built are restored.
 */
package com.prinelia.android.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.WishlistApi;

import java.util.regex.Pattern;

/**
 * Extends AlertDialog but displays a separately built inner dialog; show is overridden to open
 * that inner one.
 */
public class SettingDialog extends AlertDialog implements View.OnClickListener{

	private Context context;
	
	private Handler handler;
	
	private AlertDialog alertDialog;
	
	private EditText username;
	
	private EditText pwd;
	
	private CheckBox syncOption;
	
	/**
	 * These three snapshots are taken when the dialog is built and are used only to roll back
	 * after a failed wishlist fetch.
	 */
	private String user = WishlistActivity.username;
	
	private String password = WishlistActivity.password;
	
	private String syncStatus = WishlistActivity.syncState;
	
	private Dialog parentDialog;
	
	
	public SettingDialog(Context context,Handler handler,Dialog parentDialog){
		super(context);
		this.context = context;
		this.handler = handler;
		this.parentDialog = parentDialog;
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.string084);
		alertDialog = builder.create();
		// Not cancelable, so the dialog closes only through its own buttons.
		alertDialog.setCancelable(false);
		View view = LayoutInflater.from(context).inflate(R.layout.setting, null);
		alertDialog.setView(view);

		username = (EditText)view.findViewById(R.id.username_edit);
		pwd = (EditText)view.findViewById(R.id.password_edit);
		syncOption = (CheckBox)view.findViewById(R.id.syncoption);
		
		Button okbtn = (Button)view.findViewById(R.id.okbtn);
		Button cancelbtn = (Button)view.findViewById(R.id.cancelbtn);
		okbtn.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		
		username.setText(WishlistActivity.username);
		pwd.setText(WishlistActivity.password);
		syncOption.setChecked(WishlistActivity.syncState.equals("on"));	
	}
	
	@Override
	public void show(){
		alertDialog.show();
	}

	public void onClick(View v) {
		switch(v.getId()){
			case R.id.okbtn:{
				String syncState ;
				if(syncOption.isChecked()){
					syncState = "on";
				}else{
					syncState = "off";
				}
				// The static fields are updated before validation, so they hold the typed values
				// even when the email check fails and the dialog stays open.
				WishlistActivity.username = username.getText().toString();
				WishlistActivity.password = pwd.getText().toString();
				WishlistActivity.syncState = syncState;
				Pattern p = Pattern.compile("[\\w.+-]+@([\\w-]+\\.)+[A-Za-z]{2,}");
				// An empty username skips the email check, and a non-empty one must match the
				// whole pattern. If either field is blank, the user is asked to confirm before the
				// account is created.
				if(!username.getText().toString().trim().equals("") && !p.matcher(username.getText()).matches()){
					Toast.makeText(context,"Incorrect Email Address", Toast.LENGTH_LONG).show();
				}else if(username.getText().toString().trim().equals("") || pwd.getText().toString().trim().equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(R.string.string043).setMessage(R.string.string097).
							setPositiveButton(R.string.string145,new DialogInterface.OnClickListener(){

								public void onClick(DialogInterface dialog,int which) {
									createAccount();
								}
								
							}).setNegativeButton(R.string.string035,new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog,int which) {
									return;
								}
								
							}).create().show();
				}else{
					createAccount();
				}
			}break;
			case R.id.cancelbtn:{
				alertDialog.dismiss();
			}
		}
	}
	
	/**
	 * Registers the typed credentials and the chosen sync state, then fetches the wishlist off the
	 * main thread. Message 3 means no internet. Message 2 means the wishlist came back null, after
	 * which the earlier values are put back and registered again. Message 1 means the wishlist
	 * loaded. The inner dialog is dismissed right after the thread starts, without waiting for the
	 * result.
	 */
	private void createAccount(){
		WishlistApi.initWishlist(username.getText().toString(),pwd.getText().toString(),WishlistActivity.syncState);
		WishlistActivity.setting();
		Toast.makeText(context, "Success", Toast.LENGTH_LONG).show();
		// The parent dialog is closed if it is open and opened otherwise, and a failure to show it
		// is ignored.
		if(parentDialog.isShowing()){
			parentDialog.dismiss();
		}else{
			try{parentDialog.show();}catch(Exception e){}
		}
		new Thread(){
			@Override
			public void run() {
				if(!Util.hasInternet(context)){
					handler.sendEmptyMessage(3);
				}else{
					WishlistApi.setContext(context);
					WishlistActivity.productList = WishlistApi.getWishList();
					if(WishlistActivity.productList == null){
						handler.sendEmptyMessage(2);
						WishlistActivity.username = user;
						WishlistActivity.password = password;
						WishlistActivity.syncState = syncStatus;
						WishlistApi.initWishlist(user, password, syncStatus);
						WishlistActivity.setting();
					}else{
						handler.sendEmptyMessage(1);
					}
				}
			}
		}.start();
		alertDialog.dismiss();
	}
}
