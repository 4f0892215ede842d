/*
 * Builds a horizontal row for one Product by inflating R.layout.productinfolist and filling in its
 * name, price and the two count fields. The shared ImageLoader fetches the product picture, and
 * the star and score images are chosen from asset files by number. The product is kept so it can
 * be read back through getProduct.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.ImageLoader;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.model.Product;

public class ProductAdapterView extends LinearLayout {
	
	private Product product;

	public Product getProduct() {
		return product;
	}

	public ProductAdapterView(Context context, 
			Product product) {
		super(context);
		
		ImageLoader imgLoader = ImageLoader.getInstance();
		this.product = product;
		setOrientation(LinearLayout.HORIZONTAL);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.productinfolist, this);
		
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
		int userStars = Util.stringToInt(product.getAverageUser());
		// A value of 0 or less leaves userstars as the layout sets it. Otherwise the file is the
		// rating divided by ten with integer division, so 45 gives stars_4.png.
		if(userStars>0){
			ImageView userStarsImg = (ImageView) findViewById(R.id.userstars); 
			userStarsImg.setImageBitmap(Util.getImageFromAssetFile("stars_"+userStars/10+".png", context));
		}
		 
		int proStars = Util.stringToInt(product.getAveragePro());
		// Same rule as the user stars, applied to the prostars view.
		if( proStars >0){
			ImageView proStarsImg = (ImageView) findViewById(R.id.prostars); 
			proStarsImg.setImageBitmap(Util.getImageFromAssetFile("stars_"+proStars/10+".png", context));
		}
		
		ImageView alaScore = (ImageView) findViewById(R.id.alaScore); 
		// Unlike the stars, the score image is set for any parsed value, and the file is named by
		// the number itself, so 7 gives 7.png.
		alaScore.setImageBitmap(Util.getImageFromAssetFile(""+Util.stringToInt(product.getAlaScore())+".png", context));
		
	}

}
