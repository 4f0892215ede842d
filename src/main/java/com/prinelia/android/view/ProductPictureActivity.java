/*
 * Shows one product's pictures as a strip of thumbnails in a Gallery above a larger ImageSwitcher,
 * with both kept on the same position. onCreate reads the ProductDetail extra, shows a dialog and
 * starts a worker thread. The thread fetches the "45x45" and "190x190" image URL lists, downloads
 * every URL into bitmaps and bigPicbitmaps, and posts a message to handler. On the main thread,
 * handler then sets the gallery adapter or shows an error dialog, and always dismisses the loading
 * dialog. Selecting a thumbnail or flinging on the switcher updates the shared index and shows the
 * big bitmap at that same position.
 */
package com.prinelia.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.ProductDetail;
import com.prinelia.android.view.adapter.ProductPictureAdapter;

import java.util.ArrayList;

public class ProductPictureActivity extends Activity implements
		ViewSwitcher.ViewFactory {
	private Gallery gallery;
	private ImageSwitcher switcher;
	private Handler handler;
	private Dialog dialog;
	/**
	 * Thumbnails, filled by the worker thread and handed to the gallery adapter only after message
	 * 1 arrives.
	 */
	private ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Large pictures, read by position, so entry i is the large form of thumbnail i.
	 */
	private ArrayList<Bitmap> bigPicbitmaps = new ArrayList<Bitmap>();
	/**
	 * Current picture position. It is written by both the gallery selection listener and onFling.
	 */
	private int index = 0;
	/**
	 * Count of large pictures. It stays 0 until the worker thread finishes, and onFling checks it
	 * before stepping.
	 */
	private int len = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productpicture);

		Util.initTabBar(this);
		Bundle b =  getIntent().getExtras();
		final ProductDetail productDetail = (ProductDetail)b.get("productDetail");
		
		// Without a product, only the error dialog is shown; the switcher, gallery, handler and
		// worker thread are never set up.
		if(productDetail == null) {
			Util.createDialog(1, this).show();
		} else {
		setTitle(productDetail.getProductName());
		switcher = (ImageSwitcher) findViewById(R.id.swithcer);
		switcher.setFactory(this);
		dialog = Util.createDialog(2, this);

		// A failure to show the dialog is swallowed so that the rest of the setup still runs.
		try {
			dialog.show();
		} catch (Exception e) {
			// ignore
		}
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Only the children the gallery currently holds get their frame reset, and then
				// the selected one is highlighted.
				for (int i = 0; i < parent.getChildCount(); i++) {
					parent.getChildAt(i).setBackgroundResource(
							R.drawable.pic_frame);
				}
				view.setBackgroundResource(R.drawable.picselected_frame);
				index = position;

				// The adapter is built from the thumbnails, so the gallery position picks the
				// matching large bitmap.
				switcher.setImageDrawable(new BitmapDrawable(bigPicbitmaps
						.get(index)));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The switcher's touch events go to the detector, and its return value tells the view
		// whether the event was consumed.
		final GestureDetector detector = new GestureDetector(
				new PictureGestureDetector());
		switcher.setOnTouchListener(new android.view.View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				return detector.onTouchEvent(event);
			}
		});
		
		// Messages: 1 = images loaded, 2 = loading failed, 3 = no internet
		handler = new Handler() {			
            public void handleMessage(Message msg) {            	
                switch (msg.what) {
                case 1:
                	gallery.setAdapter(new ProductPictureAdapter(
                			ProductPictureActivity.this, bitmaps));
                	break;
                case 2:
                	try {
                		Util.createDialog(1,
                				ProductPictureActivity.this).show();
                	} catch (Exception e) {
                		// ignore
                	}
                	break;
                case 3:
                	try {
                		Util.createDialog(3,
                				ProductPictureActivity.this).show();
                	} catch (Exception e) {
                		// ignore
                	}
                	break;
                default:
                	break;
                }
            	// Runs after every message, including unknown ones, so the loading dialog never
            	// outlives the load.
            	try {
	                if (dialog.isShowing()) {
	                	dialog.dismiss();
	                }
            	} catch (Exception e) {
            		//ignore
            	}
            }
        };
        
		// Network and decoding run off the main thread; results reach the views only through
		// handler.
		new Thread() {

			public void run() {

					if(!Util.hasInternet(ProductPictureActivity.this)){
						handler.sendEmptyMessage(3);
					} else {
						ArrayList<String> picUrls = ProductApi.getProductImages(productDetail.getAlId(), "45x45");
						ArrayList<String> bigPicUrls = ProductApi.getProductImages(productDetail.getAlId(), "190x190");
						// If either list is null, nothing is downloaded and message 2 reports the
						// failure.
						if(picUrls == null|| bigPicUrls == null) {
							handler.sendEmptyMessage(2);
						} else {
							for(String url: picUrls){
								bitmaps.add(Util.returnBitMap(url));
							}
							for(String bigurl: bigPicUrls){
								bigPicbitmaps.add(Util.returnBitMap(bigurl));
							}
							// Set before message 1 is sent, so flings work as soon as the gallery
							// is filled.
							len = bigPicbitmaps.size();
							handler.sendEmptyMessage(1);
						}
					}
				}
			
		}.start();
		}
	}

	private class PictureGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A negative velocityX (a leftward fling) moves to the next picture. With len 3, a
			// forward fling from index 2 goes to 0, and a backward fling from 0 goes to 2. Before
			// the pictures arrive, or after their load failed, there is none to step to.
			if (len == 0) {
				return false;
			}
			if (velocityX < 0) {
				Animation rInAnim = AnimationUtils.loadAnimation(
						ProductPictureActivity.this, R.anim.slide_in_right);

				switcher.setInAnimation(rInAnim);
				index++;
				if (index >= len) {
					index = 0;
				}
				switcher.setImageDrawable(new BitmapDrawable(bigPicbitmaps
						.get(index)));
				// Moves the thumbnail selection to match the picture shown by the fling.
				gallery.setSelection(index);
			} else {
				Animation lInAnim = AnimationUtils.loadAnimation(
						ProductPictureActivity.this, R.anim.slide_in_left);
				switcher.setInAnimation(lInAnim);
				index--;
				if (index < 0) {
					index = len - 1;
				}
				switcher.setImageDrawable(new BitmapDrawable(bigPicbitmaps
						.get(index)));
				gallery.setSelection(index);
			}

			return true;
		}

	}

	/**
	 * The ImageSwitcher calls this through setFactory to build its child views. Each one is a 190
	 * by 190 ImageView, the same size as the large pictures requested.
	 */
	public View makeView() {

		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(190, 190));
		return imageView;
	}

}
