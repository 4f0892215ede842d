/*
 * Lists the Google products passed in the googleProductList extra, with the first product's title,
 * price and image as a header. A worker thread downloads the image and posts message 1 to the
 * handler. The handler then sets the picture and closes the loading dialog. Tapping a row opens
 * that product's link through an ACTION_VIEW Intent.
 */
package com.prinelia.android.view;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.model.GoogleProduct;
import com.prinelia.android.view.adapter.GoogleResultAdapter;
import com.prinelia.android.view.adapter.GoogleResultView;

import java.util.ArrayList;

public class GoogleResultActivity extends ListActivity {

	private Bitmap googleProductPic;
	private Handler handler;
	private Dialog loadingDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getExtras().getString("barcode"));
		setContentView(R.layout.googleresult);
		Util.initTabBar(this);
		((ImageView) findViewById(R.id.payicon)).setImageResource(R.drawable.scan_barcode);
		// Element 0 is read without a check, so the caller must pass a non-empty list.
		// BarcodeScannerResultActivity launches this screen only when it is non-empty.
		final ArrayList<GoogleProduct> googleProductList = (ArrayList<GoogleProduct>) getIntent().getExtras().get("googleProductList");
        TextView title = (TextView) findViewById(R.id.productTitle);
        title.setText(googleProductList.get(0).getTitle());
        TextView price = (TextView) findViewById(R.id.productPrice);
        price.setText(googleProductList.get(0).getPrice());
        
        loadingDialog = Util.createDialog(2, this);
        // A show or dismiss that throws is ignored, and the screen carries on.
        try {
			loadingDialog.show();
        }catch(Exception e){}
        
        GoogleResultAdapter adapter = new GoogleResultAdapter(googleProductList, this);
        setListAdapter(adapter);
  		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener(){

  			@Override
  			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
  				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(((GoogleResultView) view).getProduct().getLink()));
  				startActivity(browserIntent);
  			}
  			
  		});
        
        handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			switch(msg.what){
    			// 1 is the only code the image thread sends.
    			case 1:
    				ImageView pic = (ImageView) findViewById(R.id.productPic);
    				pic.setImageBitmap(googleProductPic);
    				break;
    			}
    			try{
    				if(loadingDialog.isShowing()){
    					loadingDialog.dismiss();
    				}
    			}catch(Exception e){}
    		}
    	};
        
        new Thread(){
			
			@Override
            public void run() {       	
    			// Written on the worker thread and read by the handler only after message 1 has
    			// been posted.
    			googleProductPic = Util.returnBitMap(googleProductList.get(0).getImage());
    			handler.sendEmptyMessage(1);
    		}
        }.start();
	}

}
