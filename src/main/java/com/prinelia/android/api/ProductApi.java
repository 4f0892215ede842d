/*
 * Fetches product, category, review, price, specification and image data from the app's backend,
 * plus shopping search results from the Google endpoint set in Config, and turns the JSON replies
 * into model objects. Each fetch method builds a URL from Api.getApiUrl() and
 * Api.getQueryString(), calls Api.queryJson, then copies fields one by one, mostly putting an
 * empty string and an info log in place of a null or absent field. A null reply or any
 * JSONException gives a null result, while a reply without its top-level array gives an empty
 * list, so callers can tell a failed request from an empty one. Paged methods read the page number
 * from the Page argument and write back whether more data exists and, for product lists, the total
 * count. The class holds no fields; all state is local or in the Page passed in.
 */
package com.prinelia.android.api;

import android.util.Log;

import com.prinelia.android.config.Config;
import com.prinelia.android.model.Category;
import com.prinelia.android.model.GoogleProduct;
import com.prinelia.android.model.Parameter;
import com.prinelia.android.model.Price;
import com.prinelia.android.model.Product;
import com.prinelia.android.model.ProductDetail;
import com.prinelia.android.model.Review;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A static class to process API request regrading product
 * 
 */
public class ProductApi {
	
	/**
	 * To search products on google
	 * 
	 * @param productName 
	 * @return ArrayList<GoogleProduct>
	 */
	public static ArrayList<GoogleProduct> getProductOnGoogle(String productName) {
		// Drops the first three characters of the configured locale and upper-cases the rest for
		// the country parameter; a locale value of "en_us", for example, becomes "US". A locale of
		// exactly three characters gives an empty country, and a shorter one makes substring throw
		// StringIndexOutOfBoundsException.
		String tmpLocale = Config.getLocale().substring(3);
		String upperLocale = tmpLocale.toUpperCase(); 
		
		String GOOGLE_SHOPPING_API_KEY = "YOUR_GOOGLE_API_KEY";
		
		// The base URL and key are joined into the format pattern itself, so String.format fills
		// only the two %s placeholders: productName for q and the upper-cased country for country.
		String url = String.format(Config.getGoogleShoppingUrl() + "?key=" + GOOGLE_SHOPPING_API_KEY + "&q=%s&country=%s&alt=json", productName, upperLocale);
		
		JSONObject json = Api.queryJson(url);
		
		ArrayList<GoogleProduct> productList;
		// A null from queryJson means the request or parse failed, and the method returns null
		// rather than an empty list.
		if (json == null) {
			productList = null;
		} else {
			// Items are first gathered into a flat list so the parse loop only walks objects; an
			// absent, null or non-array items value leaves it empty, and the check below then
			// returns an empty, non-null list.
			ArrayList<JSONObject> tmpObjectContainer = new ArrayList<JSONObject>();
			addGoogleDataListToTempList(json, tmpObjectContainer);
			
			productList = new ArrayList<GoogleProduct>();
			if (tmpObjectContainer.size() == 0) {
				return productList;
			}
			try {
				JSONObject tmpObject;
				for (JSONObject jb : tmpObjectContainer) {
					// Items without a product object are skipped rather than added as blank
					// entries, so the result can be shorter than the items array.
					if (!jb.isNull("product")) {
						JSONObject productObj = jb.getJSONObject("product");
						GoogleProduct product = new GoogleProduct();
						if (!productObj.isNull("title")) {
							product.setTitle(productObj.getString("title"));
						} else {
							Log.i("JSON EMPTY VALUE", "title");
							product.setTitle("");
						}
						if (!productObj.isNull("link")) {
							product.setLink(productObj.getString("link"));
						} else {
							Log.i("JSON EMPTY VALUE", "link");
							product.setLink("");
						}
						if (!productObj.isNull("author")) {
							// Author is a nested object whose name is read from inside; a missing
							// author object and a missing name both give an empty author.
							tmpObject = productObj.getJSONObject("author");
							if (!tmpObject.isNull("name")) {
								product.setAuthor(tmpObject.getString("name"));
							} else {
								Log.i("JSON EMPTY VALUE", "author");
								product.setAuthor("");
							}
						} else {
							Log.i("JSON EMPTY VALUE", "author");
							product.setAuthor("");
						}

						if (!productObj.isNull("inventories")) {
							JSONArray tmpArray = productObj.getJSONArray("inventories");
							if (tmpArray.length() > 0) {
								// Only the first inventory entry is used, and it needs both price
								// and currency. They are joined with no separator, so price
								// "19.99" and currency "USD" give "19.99USD".
								tmpObject = tmpArray.getJSONObject(0);
								if (!tmpObject.isNull("price") && !tmpObject.isNull("currency")) {
									product.setPrice(tmpObject.getString("price") + tmpObject.getString("currency"));
								} else {
									Log.i("JSON EMPTY VALUE", "price");
									product.setPrice("");
								}							
							} else {
								Log.i("JSON EMPTY VALUE", "price");
								product.setPrice("");
							}
						} else {
							Log.i("JSON EMPTY VALUE", "price");
							product.setPrice("");
						}

						if (!productObj.isNull("images")) {
							JSONArray tmpArray = productObj.getJSONArray("images");
							if (tmpArray.length() > 0) {
								// Only the first image's link is kept; an empty images array and a
								// missing link both give an empty image.
								tmpObject = tmpArray.getJSONObject(0);
								if (!tmpObject.isNull("link")) {
									product.setImage(tmpObject.getString("link"));
								} else {
									Log.i("JSON EMPTY VALUE", "image");
									product.setImage("");
								}							
							} else {
								Log.i("JSON EMPTY VALUE", "image");
								product.setImage("");
							}
						} else {
							Log.i("JSON EMPTY VALUE", "image");
							product.setImage("");
						}
						
						productList.add(product);
					}
				}
			} catch (JSONException je) {
				// One item of the wrong type, such as a non-object where an object or array is
				// expected, drops the whole list, including products already parsed.
				Log.w("JSON ERROR", je.getMessage());
				productList = null;
			}
		}
		return productList;
	}
	
	/**
	 * Appends each element of the reply's items array to tmpObjectContainer in array order,
	 * filling the caller's list in place. An absent, null or non-array items value leaves that
	 * list unchanged.
	 */
	private static void addGoogleDataListToTempList(JSONObject json, ArrayList<JSONObject> tmpObjectContainer) {
		if (!json.isNull("items")) {
			JSONArray jsonArray = json.optJSONArray("items");
			if (jsonArray != null) {
				for (int i = 0, length = jsonArray.length(); i < length; i++) {
					tmpObjectContainer.add(jsonArray.optJSONObject(i));
				}
			}
		}		
	}
	
	/**
	 * To get top product data
	 * 
	 * @return ArrayList<Product>
	 */
	public static ArrayList<Product> getTopProductData() {
		// Requests <apiUrl>/product/top with the shared query string and a fixed 45x45 image size
		// appended with &.
		String url = String.format("%s/%s%s%s", Api.getApiUrl(), "product/top", Api.getQueryString(), "&product_img_size=45x45");
		
		JSONObject json = Api.queryJson(url);
		
		ArrayList<Product> productList;
		if (json == null) {
			productList = null;
		} else {
			try {
				// An absent, null or non-array products value gives an empty list; only a failed
				// request or a JSONException from the converter gives null.
				if (!json.isNull("products")) {
					JSONArray productsArray = json.optJSONArray("products");
					if (productsArray == null) {
						productList = new ArrayList<Product>();
					} else {
						// The shared converter throws JSONException for an element that is not an
						// object, which the catch below turns into a null result.
						productList = coverProductJSONDataToArrayList(productsArray);
					}
				} else {
					productList = new ArrayList<Product>();
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				productList = null;
			}
		}
		return productList;
	}

	/**
	 * To get top category data
	 * 
	 * @return ArrayList<Category>
	 */
	public static ArrayList<Category> getTopCategoryData() {
		// Requests <apiUrl>/category/top with the shared query string and a 45x45 image size
		// parameter.
		String url = String.format("%s/%s%s%s", Api.getApiUrl(), "category/top", Api.getQueryString(), "&product_img_size=45x45");
		
		JSONObject json = Api.queryJson(url);
		
		ArrayList<Category> categoryList;
		if (json == null) {
			categoryList = null;
		} else {
			// The list is created before parsing so the early return for a non-array categories
			// value hands back an empty list, not null.
			categoryList = new ArrayList<Category>();
			try {
				if (!json.isNull("categories")) {
					JSONArray categoryArray = json.optJSONArray("categories");
					if (categoryArray == null) {
						return categoryList;
					}
					JSONObject tmpObj;
					Category tmpCategory;
					for (int i = 0; i < categoryArray.length(); i ++) {
						// getJSONObject throws when an element is not an object, and the catch
						// then discards every category parsed so far.
						tmpObj = categoryArray.getJSONObject(i);
						tmpCategory = new Category();
			
						if (!tmpObj.isNull("title")) {
							tmpCategory.setTitle(tmpObj.getString("title"));
						} else {
							Log.i("JSON EMPTY VALUE", "title");
							tmpCategory.setTitle("");
						}
						// Each field is copied as a string; an absent or null field becomes "" so
						// callers never see a null string from this mapping.
						if (!tmpObj.isNull("is_leaf")) {
							tmpCategory.setIsLeaf(tmpObj.getString("is_leaf"));
						} else {
							Log.i("JSON EMPTY VALUE", "is_leaf");
							tmpCategory.setIsLeaf("");
						}
						if (!tmpObj.isNull("category_parent_id")) {
							tmpCategory.setParentCategoryId(tmpObj.getString("category_parent_id"));
						} else {
							Log.i("JSON EMPTY VALUE", "category_parent_id");
							tmpCategory.setParentCategoryId("");
						}
						if (!tmpObj.isNull("id")) {
							tmpCategory.setId(tmpObj.getString("id"));
						} else {
							Log.i("JSON EMPTY VALUE", "id");
							tmpCategory.setId("");
						}
						
						categoryList.add(tmpCategory);
					}
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				categoryList = null;
			}		
		}
		return categoryList;
	}
	
	/**
	 * To get product detail data 
	 * 
	 * @param productALID
	 * @return ProductDetail
	 */
	public static ProductDetail getProductDetailData(String productALID) {
		// Requests <apiUrl>/product/al_id/<productALID> with the shared query string and a 90x90
		// image size; the id is placed directly after the slash.
		String url = String.format("%s/%s%s%s%s", Api.getApiUrl(), "product/al_id/", productALID, Api.getQueryString(), "&product_image_size=90x90");
		
		JSONObject json = Api.queryJson(url);
		
		ProductDetail productDetail;
		if (json == null) {
			productDetail = null;
		} else {
			// Created before parsing, so a reply with no product object, or one whose product
			// value is not an object, returns this ProductDetail with no setter called rather than
			// null.
			productDetail = new ProductDetail();
			try {
				if (!json.isNull("product")) {
					JSONObject productJSONObject = json.optJSONObject("product");
					if (productJSONObject != null) {
						if (!productJSONObject.isNull("al_id")) {
							productDetail.setAlId(productJSONObject.getString("al_id"));
						} else {
							Log.i("JSON EMPTY VALUE", "al_id");
							productDetail.setAlId("");
						}
						
						if (!productJSONObject.isNull("price")) {
							// Price is a nested object holding its own price key; a non-object
							// price value or a missing inner price both give an empty price.
							JSONObject tmpPrice = productJSONObject.optJSONObject("price");
							
							if (tmpPrice != null && !tmpPrice.isNull("price")) {
								productDetail.setPrice(tmpPrice.getString("price"));
							} else {
								Log.i("JSON EMPTY VALUE", "price");
								productDetail.setPrice("");
							}
						} else {
							Log.i("JSON EMPTY VALUE", "price");
							productDetail.setPrice("");
						}
						
						if (!productJSONObject.isNull("alaScore")) {
							productDetail.setAlaScore(productJSONObject.getString("alaScore"));
						} else {
							Log.i("JSON EMPTY VALUE", "alaScore");
							productDetail.setAlaScore("");
						}
						
						if (!productJSONObject.isNull("average_pro")) {
							productDetail.setAveragePro(productJSONObject.getString("average_pro"));
						} else {
							Log.i("JSON EMPTY VALUE", "average_pro");
							productDetail.setAveragePro("");
						}
						
						if (!productJSONObject.isNull("average_user")) {
							productDetail.setAverageUser(productJSONObject.getString("average_user"));
						} else {
							Log.i("JSON EMPTY VALUE", "average_user");
							productDetail.setAverageUser("");
						}
						
						if (!productJSONObject.isNull("product_name")) {
							productDetail.setProductName(productJSONObject.getString("product_name"));
						} else {
							Log.i("JSON EMPTY VALUE", "product_name");
							productDetail.setProductName("");
						}
						
						if (!productJSONObject.isNull("description")) {
							productDetail.setDescription(productJSONObject.getString("description"));
						} else {
							Log.i("JSON EMPTY VALUE", "description");
							productDetail.setDescription("");
						}
						
						if (!productJSONObject.isNull("user_count")) {
							productDetail.setUserCount(productJSONObject.getString("user_count"));
						} else {
							Log.i("JSON EMPTY VALUE", "pro_count");
							productDetail.setUserCount("");
						}
						
						if (!productJSONObject.isNull("pro_count")) {
							productDetail.setProCount(productJSONObject.getString("pro_count"));
						} else {
							Log.i("JSON EMPTY VALUE", "pro_count");
							productDetail.setProCount("");
						}

						if (!productJSONObject.isNull("image")) {
							productDetail.setImage(productJSONObject.getString("image"));
						} else {
							Log.i("JSON EMPTY VALUE", "image");
							productDetail.setImage("");
						}

						if (!productJSONObject.isNull("generated_review")) {
							// getJSONObject throws when generated_review is present but not an
							// object, making the whole detail null.
							JSONObject reviewObject = productJSONObject.getJSONObject("generated_review");
							if (!reviewObject.isNull("review_summary")) {
								productDetail.setReviewSummary(reviewObject.getString("review_summary"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_summary");
								productDetail.setReviewSummary("");
							}
						} else {
							Log.i("JSON EMPTY VALUE", "review_summary");
							productDetail.setReviewSummary("");
						}
					}
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				productDetail = null;
			}
		}

		return productDetail;
	}
	
	/**
	 * To get category list data that belong to parent category
	 * 
	 * @param parentCategoryID
	 * @return ArrayList<Category>
	 */
	public static ArrayList<Category> getCategoryListData(String parentCategoryID) {
		// Requests <apiUrl>/category/<parentCategoryID>/children with the shared query string; no
		// image size or page is sent.
		String url = String.format("%s/%s/%s/%s%s", Api.getApiUrl(), "category", parentCategoryID, "children", Api.getQueryString());
		
		JSONObject json = Api.queryJson(url);
		
		ArrayList<Category> categoryList;
		if (json == null) {
			categoryList = null;
		} else {
			categoryList = new ArrayList<Category>();
			try {
				if (!json.isNull("categories")) {
					JSONArray categoryArray = json.optJSONArray("categories");
					if (categoryArray == null) {
						return categoryList;
					}
					JSONObject tmpObj;
					Category tmpCategory;
					// Uses the same field mapping as getTopCategoryData: title, is_leaf,
					// category_parent_id and id, each defaulting to "".
					for (int i = 0; i < categoryArray.length(); i ++) {
						tmpObj = categoryArray.getJSONObject(i);
						tmpCategory = new Category();
			
						if (!tmpObj.isNull("title")) {
							tmpCategory.setTitle(tmpObj.getString("title"));
						} else {
							Log.i("JSON EMPTY VALUE", "title");
							tmpCategory.setTitle("");
						}
						
						if (!tmpObj.isNull("is_leaf")) {
							tmpCategory.setIsLeaf(tmpObj.getString("is_leaf"));
						} else {
							Log.i("JSON EMPTY VALUE", "is_leaf");
							tmpCategory.setIsLeaf("");
						}
						
						if (!tmpObj.isNull("category_parent_id")) {
							tmpCategory.setParentCategoryId(tmpObj.getString("category_parent_id"));
						} else {
							Log.i("JSON EMPTY VALUE", "category_parent_id");
							tmpCategory.setParentCategoryId("");
						}
						
						if (!tmpObj.isNull("id")) {
							tmpCategory.setId(tmpObj.getString("id"));
						} else {
							Log.i("JSON EMPTY VALUE", "id");
							tmpCategory.setId("");
						}
						
						categoryList.add(tmpCategory);
					}
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				categoryList = null;
			}
		}
		return categoryList;
	}

	/**
	 * To get product list data 
	 * 
	 * @param categoryID
	 * @param page
	 * @return ArrayList<Product>
	 */
	public static ArrayList<Product> getProductListData(String categoryID, Page page) {
		// Requests <apiUrl>/category/<categoryID> with a 45x45 image size and the page number from
		// page; page 3, for example, adds "&page=3".
		String url = String.format("%s/%s/%s%s%s%s", Api.getApiUrl(), "category", categoryID, Api.getQueryString(),
				"&product_img_size=45x45", "&page=" + Integer.toString(page.getPageNum()));

		JSONObject json = Api.queryJson(url);

		ArrayList<Product> productList;
		
		if (json == null) {
			productList = null;
		} else {
			try {
				// Any non-null more value, even false, sets hasNextPage to true; only an absent or
				// null more clears it.
				if (!json.isNull("more")) {
					page.setHasNextPage(true);
				} else {
					page.setHasNextPage(false);
				}
				
				if (!json.isNull("product_count")) {
					// The count is read as text and parsed, so "125" sets a data count of 125.
					// parseInt needs a plain decimal integer, and its NumberFormatException is not
					// a JSONException, so the catch below does not handle it and it leaves this
					// method.
					String productCount = json.getString("product_count");
					page.setDataCount(Integer.parseInt(productCount));
				} else {
					page.setDataCount(0);
				}
				
				if (!json.isNull("products")) {
					// optJSONArray yields null for a non-array value, and the converter maps a
					// null array to an empty list.
					JSONArray productArray = json.optJSONArray("products");
					productList = coverProductJSONDataToArrayList(productArray);
				} else {
					productList = new ArrayList<Product>();
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				productList = null;
			}
		}
		return productList;
	}

	/**
	 * To get review list of product data 
	 * 
	 * @param productID
	 * @param page
	 * @return ArrayList<Review>
	 */
	public static ArrayList<Review> getProductReviewListData(String productID, Page page) {
		// Requests <apiUrl>/product/<productID>/review/all with the full configured locale as
		// review_language, a 100x60 source image size and the page number from page.
		String url = String.format("%s/%s/%s/%s%s&review_language=%s%s%s",
				Api.getApiUrl(), "product", productID, "review/all",  Api.getQueryString(), Config.getLocale(),
				"&source_img_size=100x60", "&page=" + Integer.toString(page.getPageNum()));
		
		JSONObject json = Api.queryJson(url);

		ArrayList<Review> reviewList;
		
		if (json == null) {
			reviewList = null;
		} else {
			// Created before parsing, so a reply that has neither review array gives an empty
			// list.
			reviewList = new ArrayList<Review>();
			
			try {
				if (!json.isNull("more")) {
					page.setHasNextPage(true);
				} else {
					page.setHasNextPage(false);
				}
				
				// Professional reviews take priority: user_reviews is read only when pro_reviews
				// is absent or null. A pro_reviews value that is present but not an array gives an
				// empty list without falling back to user_reviews.
				if (!json.isNull("pro_reviews")) {
					JSONArray reviewArray = json.optJSONArray("pro_reviews");
					if (reviewArray != null) {
						JSONObject tmpObj;
						Review tmpRev;
						for (int i = 0; i < reviewArray.length(); i ++) {
							// Each review copies twelve string fields, each set to "" when absent
							// or null; a non-object element throws and makes the whole result
							// null.
							tmpObj = reviewArray.getJSONObject(i);
							tmpRev = new Review();
	
							if (!tmpObj.isNull("review_summary")) {
								tmpRev.setReviewSummary(tmpObj.getString("review_summary"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_summary");
								tmpRev.setReviewSummary("");
							}
							
							if (!tmpObj.isNull("source_logo")) {
								tmpRev.setSourceLogo(tmpObj.getString("source_logo"));
							} else {
								Log.i("JSON EMPTY VALUE", "source_logo");
								tmpRev.setSourceLogo("");
							}
							
							if (!tmpObj.isNull("review_cons")) {
								tmpRev.setReviewCons(tmpObj.getString("review_cons"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_cons");
								tmpRev.setReviewCons("");
							}
							if (!tmpObj.isNull("review_pros")) {
								tmpRev.setReviewPros(tmpObj.getString("review_pros"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_pros");
								tmpRev.setReviewPros("");
							}
							if (!tmpObj.isNull("source_review_rating")) {
								tmpRev.setSourceReviewRating(tmpObj.getString("source_review_rating"));
							} else {
								Log.i("JSON EMPTY VALUE", "source_review_rating");
								tmpRev.setSourceReviewRating("");
							}
							if (!tmpObj.isNull("review_title")) {
								tmpRev.setReviewTitle(tmpObj.getString("review_title"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_title");
								tmpRev.setReviewTitle("");
							}
							if (!tmpObj.isNull("review_verdict")) {
								tmpRev.setReviewVerdict(tmpObj.getString("review_verdict"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_verdict");
								tmpRev.setReviewVerdict("");
							}
							if (!tmpObj.isNull("source_name")) {
								tmpRev.setSourceName(tmpObj.getString("source_name"));
							} else {
								Log.i("JSON EMPTY VALUE", "source_name");
								tmpRev.setSourceName("");
							}
							if (!tmpObj.isNull("review_url")) {
								tmpRev.setReviewUrl(tmpObj.getString("review_url"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_url");
								tmpRev.setReviewUrl("");
							}								
							
							if (!tmpObj.isNull("flag")) {
								tmpRev.setFlag(tmpObj.getString("flag"));
							} else {
								Log.i("JSON EMPTY VALUE", "flag");
								tmpRev.setFlag("");
							}
							
							if (!tmpObj.isNull("award")) {
								tmpRev.setAward(tmpObj.getString("award"));
							} else {
								Log.i("JSON EMPTY VALUE", "award");
								tmpRev.setAward("");
							}
							
							if (!tmpObj.isNull("award_pic")) {
								tmpRev.setAwardPic(tmpObj.getString("award_pic"));
							} else {
								Log.i("JSON EMPTY VALUE", "award_pic");
								tmpRev.setAwardPic("");
							}
							
							reviewList.add(tmpRev);
						}
					}
				} else if (!json.isNull("user_reviews")) {
					// User reviews are mapped with exactly the same twelve fields as the
					// professional reviews above.
					JSONArray reviewArray = json.optJSONArray("user_reviews");
					if (reviewArray != null) {
						JSONObject tmpObj;
						Review tmpRev;
						for (int i = 0; i < reviewArray.length(); i ++) {
							tmpObj = reviewArray.getJSONObject(i);
							tmpRev = new Review();
	
							if (!tmpObj.isNull("review_summary")) {
								tmpRev.setReviewSummary(tmpObj.getString("review_summary"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_summary");
								tmpRev.setReviewSummary("");
							}
							
							if (!tmpObj.isNull("source_logo")) {
								tmpRev.setSourceLogo(tmpObj.getString("source_logo"));
							} else {
								Log.i("JSON EMPTY VALUE", "source_logo");
								tmpRev.setSourceLogo("");
							}
							
							if (!tmpObj.isNull("review_cons")) {
								tmpRev.setReviewCons(tmpObj.getString("review_cons"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_cons");
								tmpRev.setReviewCons("");
							}
							if (!tmpObj.isNull("review_pros")) {
								tmpRev.setReviewPros(tmpObj.getString("review_pros"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_pros");
								tmpRev.setReviewPros("");
							}
							if (!tmpObj.isNull("source_review_rating")) {
								tmpRev.setSourceReviewRating(tmpObj.getString("source_review_rating"));
							} else {
								Log.i("JSON EMPTY VALUE", "source_review_rating");
								tmpRev.setSourceReviewRating("");
							}
							if (!tmpObj.isNull("review_title")) {
								tmpRev.setReviewTitle(tmpObj.getString("review_title"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_title");
								tmpRev.setReviewTitle("");
							}
							if (!tmpObj.isNull("review_verdict")) {
								tmpRev.setReviewVerdict(tmpObj.getString("review_verdict"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_verdict");
								tmpRev.setReviewVerdict("");
							}
							if (!tmpObj.isNull("source_name")) {
								tmpRev.setSourceName(tmpObj.getString("source_name"));
							} else {
								Log.i("JSON EMPTY VALUE", "source_name");
								tmpRev.setSourceName("");
							}
							if (!tmpObj.isNull("review_url")) {
								tmpRev.setReviewUrl(tmpObj.getString("review_url"));
							} else {
								Log.i("JSON EMPTY VALUE", "review_url");
								tmpRev.setReviewUrl("");
							}								
							
							if (!tmpObj.isNull("flag")) {
								tmpRev.setFlag(tmpObj.getString("flag"));
							} else {
								Log.i("JSON EMPTY VALUE", "flag");
								tmpRev.setFlag("");
							}
							
							if (!tmpObj.isNull("award")) {
								tmpRev.setAward(tmpObj.getString("award"));
							} else {
								Log.i("JSON EMPTY VALUE", "award");
								tmpRev.setAward("");
							}
							
							if (!tmpObj.isNull("award_pic")) {
								tmpRev.setAwardPic(tmpObj.getString("award_pic"));
							} else {
								Log.i("JSON EMPTY VALUE", "award_pic");
								tmpRev.setAwardPic("");
							}
							
							reviewList.add(tmpRev);
						}
					}
					
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				reviewList = null;
			}
		}
		return reviewList;
	}

	/**
	 * To get price list of product data 
	 * 
	 * @param productID
	 * @param page
	 * @return ArrayList<Price>
	 */
	public static ArrayList<Price> getProductPriceListData(String productID, Page page) {
		// Requests <apiUrl>/product/<productID>/price with the shared query string and the page
		// number from page.
		String url = String.format("%s/%s/%s/%s%s%s", Api.getApiUrl(), "product", productID, "price",  Api.getQueryString(), "&page=" + Integer.toString(page.getPageNum()));
		
		JSONObject json = Api.queryJson(url);
		
		ArrayList<Price> priceList;
		if (json == null) {
			priceList = null;
		} else {
			priceList = new ArrayList<Price>();
			try {
				// As in the product list, any non-null more value marks a next page.
				if (!json.isNull("more")) {
					page.setHasNextPage(true);
				} else {
					page.setHasNextPage(false);
				}

				if (!json.isNull("prices")) {
					JSONArray priceArray = json.optJSONArray("prices");
					if (priceArray == null) {
						return priceList;
					}
					JSONObject tmpObj;
					Price tmpPrice;
					for (int i = 0; i < priceArray.length(); i ++) {
						tmpObj = priceArray.getJSONObject(i);
						tmpPrice = new Price();
	
						// is_local is read without a null check, so a price entry lacking it
						// raises JSONException and the whole call returns null.
						tmpPrice.setIsLocal(tmpObj.getString("is_local"));
						
						// original_price is read only for entries that Price.isLocal() reports as
						// not local, based on the is_local value just set; local entries leave it
						// unset.
						if (!tmpPrice.isLocal()) {
							if (!tmpObj.isNull("original_price")) {
								tmpPrice.setOriginalPrice(tmpObj.getString("original_price"));
							} else {
								Log.i("JSON EMPTY VALUE", "original_price");
								tmpPrice.setOriginalPrice("");
							}
						}
						
						// The remaining fields all default to "" when absent or null, whatever the
						// entry's is_local value.
						if (!tmpObj.isNull("availability")) {
							tmpPrice.setAvailability(tmpObj.getString("availability"));
						} else {
							Log.i("JSON EMPTY VALUE", "availability_type");
							tmpPrice.setAvailability("");
						}
						
						if (!tmpObj.isNull("product_name")) {
							tmpPrice.setProductName(tmpObj.getString("product_name"));
						} else {
							Log.i("JSON EMPTY VALUE", "product_name");
							tmpPrice.setProductName("");
						}

						if (!tmpObj.isNull("shop_logo")) {
							tmpPrice.setShopLogo(tmpObj.getString("shop_logo"));
						} else {
							Log.i("JSON EMPTY VALUE", "shop_logo");
							tmpPrice.setShopLogo("");
						}

						if (!tmpObj.isNull("shop_name")) {
							tmpPrice.setShopName(tmpObj.getString("shop_name"));
						} else {
							Log.i("JSON EMPTY VALUE", "shop_name");
							tmpPrice.setShopName("");
						}

						if (!tmpObj.isNull("flag")) {
							tmpPrice.setFlag(tmpObj.getString("flag"));
						} else {
							Log.i("JSON EMPTY VALUE", "flag");
							tmpPrice.setFlag("");
						}

						if (!tmpObj.isNull("url")) {
							tmpPrice.setUrl(tmpObj.getString("url"));
						} else {
							Log.i("JSON EMPTY VALUE", "product_name");
							tmpPrice.setUrl("");
						}
						
						if (!tmpObj.isNull("price")) {
							tmpPrice.setPrice(tmpObj.getString("price"));
						} else {
							Log.i("JSON EMPTY VALUE", "product_name");
							tmpPrice.setPrice("");
						}
						
						priceList.add(tmpPrice);
					}
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				priceList = null;
			}
		}

		return priceList;
	}

	/**
	 * To get parameter list of product data
	 * 
	 * @param productID
	 * @return ArrayList<Parameter>
	 */
	public static ArrayList<Parameter> getProductParameterListData(String productID) {
		// Requests <apiUrl>/product/<productID>/detail with the shared query string.
		String url = String.format("%s/%s/%s/%s%s", Api.getApiUrl(), "product", productID, "detail",  Api.getQueryString());
		
		JSONObject json = Api.queryJson(url);

		ArrayList<Parameter> parameterList;
		if (json == null) {
			parameterList = null;
		} else {
			parameterList = new ArrayList<Parameter>();
			try {
				if (!json.isNull("specification")) {
					// json now points at the specification object; a specification value that is
					// present but not an object gives an empty list.
					json = json.optJSONObject("specification");
					if (json == null) {
						return parameterList;
					}
					// Specification is walked two levels deep: each top-level key names a group
					// object whose entries each become one Parameter, with the entry key as name
					// and its value as detail, and group names are dropped. For example
					// {"Display":{"Size":"6 in","Type":"OLED"}} yields two Parameters, Size and
					// Type, in keys() iteration order.
					Iterator<String> iterator = json.keys();	
					JSONObject tmpObj;
					String key;
					Iterator<String> tmpIterator;
					Parameter tmpParam;
					String tmpParamName;
					while (iterator.hasNext()) {
						key = iterator.next();
						// A group value that is not an object makes getJSONObject throw, so the
						// whole list becomes null.
						tmpObj = json.getJSONObject(key);
						tmpIterator = tmpObj.keys();
						while (tmpIterator.hasNext()) {
							tmpParam = new Parameter();
							tmpParamName = tmpIterator.next();
							tmpParam.setName(tmpParamName);
							tmpParam.setDetail(tmpObj.getString(tmpParamName));
							
							parameterList.add(tmpParam);
						}
					}
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				parameterList = null;
			}
		}
		return parameterList;
	}
	
	/**
	 * To get search list of product data 
	 * 
	 * @param keyword
	 * @param page
	 * @return ArrayList<Product>
	 */
	public static ArrayList<Product> getProductSearchListData(String keyword, Page page) {
		// The keyword is passed through Api.encodeURLComponent before becoming a path segment of
		// <apiUrl>/product/search/<keyword>, followed by a 45x45 image size and the page number.
		String url = String.format("%s/%s/%s%s%s%s", Api.getApiUrl(), "product/search", Api.encodeURLComponent(keyword), Api.getQueryString(),
				"&product_img_size=45x45", "&page=" + Integer.toString(page.getPageNum()));
		JSONObject json = Api.queryJson(url);

		ArrayList<Product> productList;
		if (json == null) {
			productList = null;
		} else {
			try {
				if (!json.isNull("more")) {
					page.setHasNextPage(true);
				} else {
					page.setHasNextPage(false);
				}
				
				if (!json.isNull("product_count")) {
					String productCount = json.getString("product_count");
					page.setDataCount(Integer.parseInt(productCount));
				} else {
					page.setDataCount(0);
				}
				
				if (!json.isNull("products")) {
					// Unlike getProductListData, this uses getJSONArray, so a products value that
					// is not an array throws and gives a null result instead of an empty list.
					JSONArray productsArray = json.getJSONArray("products");
					productList = coverProductJSONDataToArrayList(productsArray);
				} else {
					productList = new ArrayList<Product>();
				}		
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				productList = null;
			}
		}
		
		return productList;
	}
	
	/**
	 * Fetches the image URLs of a product at the requested size, which is appended unchanged, e.g.
	 * "90x90". Entries without a url are skipped rather than stored as "", so the list can be
	 * shorter than the images array.
	 */
	public static ArrayList<String> getProductImages(String productId, String productImageSize) {
		String url = String.format("%s/%s/%s/%s%s%s", Api.getApiUrl(), "product", productId, "image",  Api.getQueryString(), "&product_img_size=" + productImageSize);
		JSONObject json = Api.queryJson(url);
		
		ArrayList<String> productImages;
		if (json == null) {
			productImages = null;
		} else {
			productImages = new ArrayList<String>();
			try {
				if (!json.isNull("images")) {
					JSONArray jsonArray = json.optJSONArray("images");
					if (jsonArray == null) {
						return productImages;
					}
					JSONObject tmpObj;
					for (int i = 0; i < jsonArray.length(); i ++) {
						tmpObj = jsonArray.getJSONObject(i);
						if (!tmpObj.isNull("url")) {
							productImages.add(tmpObj.getString("url"));
						} else {
							Log.i("JSON EMPTY VALUE", "url");
						}
					}
				}
			} catch (JSONException je) {
				Log.w("JSON ERROR", je.getMessage());
				productImages = null;
			}
		}
		return productImages;
	}

	/**
	 * Maps each element of productsArray to a Product in array order; a null array gives an empty
	 * list. A JSONException, such as from a non-object element, is thrown to the caller, which
	 * decides whether the result becomes null.
	 */
	public static ArrayList<Product> coverProductJSONDataToArrayList(JSONArray productsArray) throws JSONException {
		ArrayList<Product> productList = new ArrayList<Product>();
		if (productsArray != null) {
			JSONObject tmpObj;
			Product tmpProduct;
			for (int i = 0; i < productsArray.length(); i ++) {
				tmpObj = productsArray.getJSONObject(i);
				tmpProduct = new Product();
	
				if (!tmpObj.isNull("image")) {
					tmpProduct.setImage(tmpObj.getString("image"));
				} else {
					Log.i("JSON EMPTY VALUE", "image");
					tmpProduct.setImage("");
				}
				
				if (!tmpObj.isNull("al_id")) {
					tmpProduct.setAlId(tmpObj.getString("al_id"));
				} else {
					Log.i("JSON EMPTY VALUE", "al_id");
					tmpProduct.setAlId("");
				}
				
				if (!tmpObj.isNull("product_name")) {
					tmpProduct.setProductName(tmpObj.getString("product_name"));
				} else {
					Log.i("JSON EMPTY VALUE", "product_name");
					tmpProduct.setProductName("");
				}
				
				if (!tmpObj.isNull("average_pro")) {
					tmpProduct.setAveragePro(tmpObj.getString("average_pro"));
				} else {
					Log.i("JSON EMPTY VALUE", "average_pro");
					tmpProduct.setAveragePro("");
				}
				
				if (!tmpObj.isNull("average_user")) {
					tmpProduct.setAverageUser(tmpObj.getString("average_user"));
				} else {
					Log.i("JSON EMPTY VALUE", "average_user");
					tmpProduct.setAverageUser("");
				}
				
				if (!tmpObj.isNull("user_count")) {
					tmpProduct.setUserCount(tmpObj.getString("user_count"));
				} else {
					Log.i("JSON EMPTY VALUE", "user_count");
					tmpProduct.setUserCount("");
				}
				
				if (!tmpObj.isNull("pro_count")) {
					tmpProduct.setProCount(tmpObj.getString("pro_count"));
				} else {
					Log.i("JSON EMPTY VALUE", "pro_count");
					tmpProduct.setProCount("");
				}
				
				if (!tmpObj.isNull("alaScore")) {
					tmpProduct.setAlaScore(tmpObj.getString("alaScore"));
				} else {
					Log.i("JSON EMPTY VALUE", "alaScore");
					tmpProduct.setAlaScore("");
				}
				
				// As in the product detail, price is a nested object whose own price key holds the
				// value; a non-object price or a missing inner price gives "".
				if (!tmpObj.isNull("price")) {
					JSONObject tmpPrice = tmpObj.optJSONObject("price");
					if (tmpPrice != null && !tmpPrice.isNull("price")) {
						tmpProduct.setPrice(tmpPrice.getString("price"));
					} else {
						Log.i("JSON EMPTY VALUE", "price");
						tmpProduct.setPrice("");
					}
				} else {
					Log.i("JSON EMPTY VALUE", "price");
					tmpProduct.setPrice("");
				}
				
				productList.add(tmpProduct);
			}
		}

		return productList;
	}
}
