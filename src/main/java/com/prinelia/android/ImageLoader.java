package com.prinelia.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;

/**
 * Loads images off the UI thread and sets them on their views on the UI thread. Images loaded
 * with cache set are kept in memory, keyed by url.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * A cached bitmap is set at once; otherwise it is downloaded on a new thread. A blank url or
	 * a failed download leaves the view as it is.
	 */
	public void load(final ImageView view, final String url, final boolean useCache) {
		if (url == null || url.trim().length() == 0)
			return;
		synchronized (cache) {
			if (cache.containsKey(url)) {
				view.setImageBitmap(cache.get(url));
				return;
			}
		}
		new Thread() {
			public void run() {
				final Bitmap bitmap = Util.returnBitMap(url);
				if (bitmap == null)
					return;
				if (useCache) {
					synchronized (cache) {
						cache.put(url, bitmap);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						view.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}
}
