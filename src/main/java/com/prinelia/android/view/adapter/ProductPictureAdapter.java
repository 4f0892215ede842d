/*
 * Feeds a Gallery with one framed ImageView per bitmap, in list order, with the position as item
 * id and a new view built on each call.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.prinelia.android.R;

import java.util.ArrayList;

/**
 * Framed Gallery images of the small product pictures.
 */
public class ProductPictureAdapter extends BaseAdapter {
	private ArrayList<Bitmap> bitmaps;
	private Context context;

	public ProductPictureAdapter(Context context, ArrayList<Bitmap> bitmaps) {

		this.context = context;
		this.bitmaps = bitmaps;

	}

	public int getCount() {

		return this.bitmaps.size();
	}

	public Object getItem(int position) {
		return this.bitmaps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewgroup) {
		ImageView image = new ImageView(this.context);
		// The layout params are the Gallery's own type, since the Gallery lays these views out;
		// wrap_content leaves each image at its bitmap's size.
		image.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
				Gallery.LayoutParams.WRAP_CONTENT));
		// The frame is the background, so it is drawn behind the bitmap instead of being replaced
		// by it.
		image.setBackgroundResource(R.drawable.pic_frame);
		image.setImageBitmap(this.bitmaps.get(position));
		return image;

	}

}
