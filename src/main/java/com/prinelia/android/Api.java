/*
 * An activity that calls the product and wishlist APIs and prints each result as text in a single
 * TextView. onCreate must assign txt before any test runs, since every test writes to it; it then
 * invokes testGoogleSearch and no other test. Each wishlist test calls WishlistApi.setContext with
 * this activity before initWishlist. It then adds, removes, lists or syncs products in the "on" or
 * "off" mode given as the third argument. Each product test calls a static ProductApi method,
 * concatenates the toString of every returned element, and shows "Error" when the call returns
 * null.
 */
package com.prinelia.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinelia.android.api.Page;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.api.WishlistApi;
import com.prinelia.android.model.Category;
import com.prinelia.android.model.GoogleProduct;
import com.prinelia.android.model.Parameter;
import com.prinelia.android.model.Price;
import com.prinelia.android.model.Product;
import com.prinelia.android.model.Review;

import java.util.ArrayList;

public class Api extends Activity
{
	ProductApi api;
	TextView txt;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout is built in code from the application context, with no XML, and the TextView
		// is its only child.
		LinearLayout rootLayout = new LinearLayout(getApplicationContext());
		txt = new TextView(getApplicationContext());
		rootLayout.addView(txt);
		
		setContentView(rootLayout);

		// This runs after setContentView, so the text the test sets appears in the view already
		// attached.
		testGoogleSearch();
	}
	
	protected void testWishlistUsernameLogin(){
		WishlistApi.setContext(this);
		// This test logs in with explicit account credentials in "on" mode, while the other
		// wishlist tests pass null for both.
		WishlistApi.initWishlist("tester@shop.example", "PASSWORD_PLACEHOLDER","on");
		ArrayList<Product> data=WishlistApi.getWishList();
		txt.setText(data.toString());
		
	}
	
	protected void testWishlistUinLogin(){
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "on");
		ArrayList<Product> data=WishlistApi.getWishList();
		txt.setText(data.toString());
	}
	
	protected void testWishlistOnlineAddProduct()
	{
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "on");		
		
	
		// Every field is set as a string, including the counts and a price with a currency suffix;
		// the id given to setAlId is the same one testWishlistOnLineRemoveProduct removes.
		Product product=new Product();
		product.setAlaScore("93");
		product.setProductName("Sony Ericsson W995");
		product.setAverageUser("80");
		product.setProCount("101");
		product.setAveragePro("88");
		product.setUserCount("603");
		product.setPrice("2681元");
		product.setAlId("69390369");
		product.setImage("http://images.example/product/45x45/8/6/Sony-Ericsson-W995-0.jpg");
		
		txt.setText(WishlistApi.addProductToWishList(product).toString());	
	}
	
	protected void testWishlistOfflineAddProduct()
	{
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "off");
				
		Product product=new Product();
		product.setAlaScore("93");
		product.setProductName("Sony Ericsson W995");
		product.setAverageUser("80");
		product.setProCount("101");
		product.setAveragePro("88");
		product.setUserCount("603");
		product.setPrice("2681元");
		// This id is one higher than in the online add test and matches
		// testWishtlistOffLineRemoveProduct, which keeps the offline and online test entries
		// apart.
		product.setAlId("69390370");
		product.setImage("http://images.example/product/45x45/8/6/Sony-Ericsson-W995-0.jpg");
		
		txt.setText(WishlistApi.addProductToWishList(product).toString());	
	}
	
	protected void testWishlistGetListOffLine()
	{
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "off");

	
		// The list is read after initWishlist in "off" mode, so it shows what that mode holds
		// rather than the "on" list.
		ArrayList<Product> data=WishlistApi.getWishList();
		txt.setText(data.toString());
	}
		
	protected void testWishlistOnLineRemoveProduct()
	{
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "on");
				
		// The fields match the online add test except for the missing image, and the id 69390369
		// matches that test. The result of the removal is not displayed.
		Product product=new Product();
		product.setAlaScore("93");
		product.setProductName("Sony Ericsson W995");
		product.setAverageUser("80");
		product.setProCount("101");
		product.setAveragePro("88");
		product.setUserCount("603");
		product.setPrice("2681元");
		product.setAlId("69390369");
		
		WishlistApi.removeProductFromWishList(product);
		
	}
	
	protected void testWishtlistOffLineRemoveProduct()
	{		
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "off");
		
		Product product=new Product();
		product.setAlaScore("93");
		product.setProductName("Sony Ericsson W995");
		product.setAverageUser("80");
		product.setProCount("101");
		product.setAveragePro("88");
		product.setUserCount("603");
		product.setPrice("2681元");
		product.setAlId("69390370");
		
		WishlistApi.removeProductFromWishList(product);
		
		
	}
	
	protected void testWishlistSyncToServer()
	{		
		WishlistApi.setContext(this);
		WishlistApi.initWishlist(null, null, "on");
		// The sync runs before the list is read, so the text shows the wishlist as it stands after
		// syncLocalProductsToServer returns.
		WishlistApi.syncLocalProductsToServer();
		txt.setText(WishlistApi.getWishList().toString());
	}
	
	protected void testCategory()
	{
		// A null list is shown as "Error", but an empty list produces empty text, because the loop
		// appends nothing.
		ArrayList<Category> categoryList = ProductApi.getTopCategoryData();
		
		if(categoryList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<categoryList.size();i++){
				sb.append(categoryList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
		
	}
	
	protected void testProduct()
	{
		ArrayList<Product> categoryList = ProductApi.getTopProductData();
		
		if(categoryList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<categoryList.size();i++){
				sb.append(categoryList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
		
	}
	
	protected void testCategoryList()
	{
		ArrayList<Category> categoryList = ProductApi.getCategoryListData("146");
		
		StringBuffer sb = new StringBuffer();
		
		if(categoryList != null){
			
			for(int i=0;i<categoryList.size();i++){
				sb.append(categoryList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
		
	}
	
	protected void testProductList()
	{
		// A new Page is passed into the call, and afterwards the same object is asked for
		// hasNextPage.
		Page page = new Page();
		
		ArrayList<Product> productList = ProductApi.getProductListData("0",page);
		
		page.hasNextPage();
		
		if(productList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<productList.size();i++){
				sb.append(productList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
		
	}
	
	
	
	protected void testReviewList(){
		Page page = new Page();
		
		// The review, price, parameter and image tests all use this same product id.
		ArrayList<Review> reviewList = ProductApi.getProductReviewListData("34037269",page);
		
		
		if(reviewList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<reviewList.size();i++){
				sb.append(reviewList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
	}
	
	
	protected void testPriceList(){
		Page page = new Page();
		
		ArrayList<Price> priceList = ProductApi.getProductPriceListData("34037269",page);
		
		if(priceList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<priceList.size();i++){
				sb.append(priceList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
	}
	
	
	protected void testParameterList(){
		
		ArrayList<Parameter> parameterList = ProductApi.getProductParameterListData("34037269");
		
		if(parameterList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<parameterList.size();i++){
				sb.append(parameterList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
	
	}
	
	
	protected void testSearchList(){
		
		Page page = new Page();
		
		ArrayList<Product> searchList = ProductApi.getProductSearchListData("ipod",page);
		
		if(searchList != null){
			
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<searchList.size();i++){
				sb.append(searchList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
		
	}
	
	protected void testImageList(){
		// The second argument is a size string in width-by-height form, here 90 by 90.
		ArrayList<String> imageList = ProductApi.getProductImages("34037269", "90x90");
		
		if(imageList != null){
			StringBuffer sb = new StringBuffer();
			
			for(int i=0;i<imageList.size();i++){
				sb.append(imageList.get(i));
			}
			
			txt.setText(sb.toString());
			
		}else{
			txt.setText("Error");
		}
	}
	
	protected void testGoogleSearch(){
		// This shows the whole list's toString at once, instead of appending the elements one by
		// one like the other product tests.
		ArrayList<GoogleProduct> googleProducts = ProductApi.getProductOnGoogle("9783831007295");
		
		txt.setText(googleProducts.toString());
		
	}
}
