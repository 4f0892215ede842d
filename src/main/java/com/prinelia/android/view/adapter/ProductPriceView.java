/*
 * Builds a vertical entry for one shop's Price offer. The shared ImageLoader loads the shop logo,
 * and the shop name, availability, price and product name are filled in, with long names
 * shortened. The Price is kept so it can be read back through getPrice.
 */
package com.prinelia.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.ImageLoader;
import com.prinelia.android.R;
import com.prinelia.android.model.Price;

public class ProductPriceView extends LinearLayout {
	
	private Price price;

	public Price getPrice() {
		return price;
	}

	public ProductPriceView(Context context, 
			Price price) {
		super(context);
		
		ImageLoader imgLoader = ImageLoader.getInstance();
		this.price = price;
		setOrientation(LinearLayout.VERTICAL);

		LayoutInflater.from(context).inflate(R.layout.pricelist, this);
		
		
		ImageView shoplogo = (ImageView) findViewById(R.id.shoplogo); 
		imgLoader.load(shoplogo,price.getShopLogo(), true);
		
		TextView shopname = (TextView) findViewById(R.id.shopname);  
		String shopName = price.getShopName();
		// Names over 20 characters become their first 15 plus an ellipsis, so a 25-character name
		// shows as 18 characters; a null name passes through unchanged.
		if(shopName!=null&&shopName.length()>20){
			shopName = shopName.substring(0, 15)+"...";
		}
		shopname.setText(shopName);
		
		TextView availability = (TextView) findViewById(R.id.availability);  
		if(price.isAvailable()){
			availability.setText(R.string.string027);
		}else{
			availability.setText(R.string.string028);
		}
		
		TextView pricetext = (TextView) findViewById(R.id.price);  
		// Local offers show getPrice, and all others show getOriginalPrice.
		if(price.isLocal()){
			pricetext.setText(price.getPrice());
		}else{
			pricetext.setText(price.getOriginalPrice());
		}
		 
		TextView productName = (TextView) findViewById(R.id.productname);  
		String proName = price.getProductName();
		
		// Names over 100 characters are cut to their first 90 plus an ellipsis, so a 120-character
		// name shows as 93 characters.
		if(proName!=null&&proName.length()>100){
			proName = proName.substring(0, 90)+"...";
		}
		productName.setText(proName);
		
		
		
	}

}
