/*
 * Shows the child categories of the Category passed in the "parentCategory" extra as a list,
 * provided Util.hasConnection reports a connection. onCreate sets up the search field, the footer
 * and a UI-thread handler, and then calls loadData. loadData either reads the list cached in App
 * under "CATEGORIES_<id>" or fetches it on a worker thread, and both paths post a message to the
 * handler. The handler builds the adapter, stores a fetched list in the cache, and opens
 * ProductList for leaf rows or another SubCategory for inner rows. On a failed fetch it shows a
 * dialog whose listener calls loadData again.
 */
package com.prinelia.android.view;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.prinelia.android.App;
import com.prinelia.android.Msg;
import com.prinelia.android.R;
import com.prinelia.android.Util;
import com.prinelia.android.api.ProductApi;
import com.prinelia.android.model.Category;
import com.prinelia.android.view.adapter.CategoryAdapter;
import com.prinelia.android.view.adapter.CategoryAdapterView;

import java.util.ArrayList;

public class SubCategory extends ListActivity
{

	private ProgressDialog loadingDialog;
	private Handler handler;
	private ArrayList<Category> subcategories;
	private Category category;

	@Override
	public void onCreate(Bundle onSavedInstance)
	{
		super.onCreate(onSavedInstance);
		setContentView(R.layout.subcategory);

		Intent i = getIntent();
		// Each click on an inner row starts this activity again with the child category under this
		// key, so every activity in the stack shows one level of the hierarchy.
		category = (Category) (i.getExtras().get("parentCategory"));
		setTitle(category.getTitle());

		Util.initTabBar(this);

		if (Util.hasConnection(this))
		{
			loadingDialog = Util.createLoadingDialog(this);

			Button searchBtn = (Button) findViewById(R.id.searchbtn);
			searchBtn.requestFocus();
			EditText key = (EditText) findViewById(R.id.keyword);

			// One SearchListener handles both the keyword field's focus changes and its editor
			// actions.
			SearchListener searchListener = new SearchListener(this, key);

			key.setOnFocusChangeListener(searchListener);
			key.setOnEditorActionListener(searchListener);

			View view = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
			// Passing false as isSelectable keeps taps on the footer from counting as item clicks.
			getListView().addFooterView(view, null, false);

			// Created on the UI thread, so messages from the worker thread are handled here.
			// DATA_LOAD_FINISHED means subcategories holds the list, and DATA_LOAD_FALIED means the
			// fetch returned null.
			handler = new Handler()
			{

				public void handleMessage(Message msg)
				{
					loadingDialog.dismiss();
					switch (msg.what)
					{
					case Msg.DATA_LOAD_FINISHED:
						CategoryAdapter adapter = new CategoryAdapter(SubCategory.this, subcategories);
						getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
						{

							@Override
							public void onItemClick(AdapterView<?> arg0, View v, int position, long id)
							{
								// The category is read from the clicked row view rather than
								// looked up in subcategories by position, and this local shadows
								// the parent category field.
								Category category = ((CategoryAdapterView) v).getCategory();
								// isLeaf is compared as the string "true", so any other value,
								// null included, is treated as a category that has children.
								if ("true".equals(category.getIsLeaf()))
								{
									Intent i = new Intent(SubCategory.this, ProductList.class);
									i.putExtra("category", category);
									startActivity(i);
								}
								else
								{
									Intent i = new Intent(SubCategory.this, SubCategory.class);
									i.putExtra("parentCategory", category);
									startActivity(i);
								}
							}
						});
						setListAdapter(adapter);
						App myApp = App.getInstance();
						// This key is built the same way as in loadData, so id 42 gives
						// "CATEGORIES_42", and here category is the parent field, not the clicked
						// row.
						String cacheKey = String.format("CATEGORIES_%s", category.getId());
						// On a cache hit the list came from this same key, so the check keeps the
						// entry from being stored a second time.
						if (!myApp.arrayCacheContainsKey(cacheKey))
						{
							myApp.put(cacheKey, subcategories);
						}
						break;
					case Msg.DATA_LOAD_FALIED:
						// The listener retries through loadData, which reads the cache first and
						// fetches only on a miss.
						Util.createDataLoadingFailedDialog(SubCategory.this, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface arg0, int arg1)
							{
								loadData();
							}
						}, null);
						break;
					}
				}
			};

			// loadData sends messages to handler and may show loadingDialog, so it has to run
			// after both are set.
			loadData();
		}
	}

	/**
	 * Uses the cached list when present and only fetches on a miss. A cache hit still posts
	 * DATA_LOAD_FINISHED, so the list is built in one place. The handler dismisses the dialog even
	 * though it was not shown.
	 */
	private void loadData()
	{
		App myApp = App.getInstance();
		// A miss returns null, and null is what triggers the fetch below.
		subcategories = (ArrayList<Category>) myApp.get(String.format("CATEGORIES_%s", category.getId()));
		if (subcategories == null)
		{
			loadingDialog.show();
			new Thread()
			{
				@Override
				public void run()
				{
					// The worker writes the shared field directly, and the handler reads it only
					// after the message arrives.
					subcategories = ProductApi.getCategoryListData(category.getId());
					if (subcategories == null)
					{
						handler.sendEmptyMessage(Msg.DATA_LOAD_FALIED);
					}
					else
					{
						handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);
					}
				}
			}.start();
		}
		else
		{
			handler.sendEmptyMessage(Msg.DATA_LOAD_FINISHED);		
		}
	}
}
