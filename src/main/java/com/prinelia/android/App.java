/*
 * An Application subclass that holds two process-wide caches, one for ArrayList values and one for
 * arbitrary objects, reached through the instance registered in onCreate. getInstance throws
 * IllegalStateException until the framework has called onCreate. Both maps are static Hashtables,
 * so every caller shares them, and null keys or values throw NullPointerException.
 */
package com.prinelia.android;

import android.app.Application;

import java.util.ArrayList;
import java.util.Hashtable;

public class App extends Application {

	private static Hashtable<String, ArrayList<?>> arrayCaches = new Hashtable<String, ArrayList<?>>();
	private static Hashtable<String, Object> objectCaches = new Hashtable<String, Object>();
	
	private static App instance = null; 
	
	public static App getInstance() {
		checkInstance();
		return instance;
	}
	
	public void put(String key, ArrayList<?> value) {
		arrayCaches.put(key, value);
	}

	/**
	 * The overload is chosen by static type: a value declared as Object goes into objectCaches
	 * even when it holds an ArrayList.
	 */
	public void put(String key, Object value) {
		objectCaches.put(key, value);
	}
	
	public boolean arrayCacheContainsKey(String key) {
		return arrayCaches.containsKey(key);
	}
	
	public boolean objectCacheContainsKey(String key) {
		return objectCaches.containsKey(key);
	}
	
	public ArrayList<?> get(String key) {
		return arrayCaches.containsKey(key) ? arrayCaches.get(key) : null;
	}
	
	public Object getObject(String key) {
		return objectCaches.containsKey(key) ? objectCaches.get(key) : null;
	}
	
	private static void checkInstance() {
		if (instance == null)
			throw new IllegalStateException("Application not created yet!");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

}
