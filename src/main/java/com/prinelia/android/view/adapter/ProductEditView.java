/*
 * Builds an editable wishlist row for one Product. It shows the same name, picture, price, count
 * and star fields as the plain product row, plus a selection image whose clicks move the product
 * in and out of the selection. That selection lives in static fields of WishlistActivity (count,
 * list, selectFlag), which every row reads and changes. After each toggle, the delete and share
 * labels are reformatted from count.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.ImageLoader;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.model.Product;
import com.prinelia.android.view.WishlistActivity;

public class ProductEditView extends LinearLayout {


	public ProductEditView(Context context,
			final Product product) {
		super(context);

		ImageLoader imgLoader = ImageLoader.getInstance();
		setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.productedit, this);
		
		
		final ImageView selectPic = (ImageView) findViewById(R.id.selectpic); 
		 selectPic.setOnClickListener(new View.OnClickListener() {			  
			public void onClick(View v) {
				// Toggle the product's selection in the wishlist
				if(WishlistActivity.selectFlag.get(product.getAlId())!=null&&WishlistActivity.selectFlag.get(product.getAlId())){
					 WishlistActivity.count--;
					 // Removes the first element equal to product, keeping list in step with
					 // count.
					 WishlistActivity.list.remove(product);
					 selectPic.setImageResource(R.drawable.notselected);
					 WishlistActivity.selectFlag.put(product.getAlId(), false);
				 }else{		
					 WishlistActivity.count++;
					 WishlistActivity.list.add(product);
					 selectPic.setImageResource(R.drawable.isselected);
					 WishlistActivity.selectFlag.put(product.getAlId(),true);
				 }
				
				// Both labels are refreshed after count changes so they show the new total; the
				// third selected product formats 3 into each.
				WishlistActivity.delText.setText(String.format(WishlistActivity.delFormat, WishlistActivity.count));
				WishlistActivity.shareText.setText(String.format(WishlistActivity.shareFormat, WishlistActivity.count));
			  }
			});
		
		TextView productName = (TextView) findViewById(R.id.productname);  
		productName.setText(product.getProductName());
		
		ImageView productPic = (ImageView) findViewById(R.id.productpic); 
		imgLoader.load(productPic,product.getImage(), true);
		
		TextView price = (TextView) findViewById(R.id.bestprice); 
		price.setText(product.getPrice());
		
		TextView userCnt = (TextView) findViewById(R.id.usercount); 
		userCnt.setText(product.getUserCount());
		
		TextView proCnt = (TextView) findViewById(R.id.procount); 
		proCnt.setText(product.getProCount());
		 
		ImageView userStarsImg = (ImageView) findViewById(R.id.userstars); 
		// Unlike the plain product row, the star images here are set for any rating, so a rating
		// of 0 asks for stars_0.png.
		userStarsImg.setImageBitmap(Util.getImageFromAssetFile("stars_"+Util.stringToInt(product.getAverageUser())/10+".png", context));
		 
		ImageView proStarsImg = (ImageView) findViewById(R.id.prostars); 
		proStarsImg.setImageBitmap(Util.getImageFromAssetFile("stars_"+Util.stringToInt(product.getAveragePro())/10+".png", context));
		
	}

}
