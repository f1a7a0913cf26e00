/*
 * Shows remote images in ImageViews. A bitmap already in the memory cache is set at once.
 * Otherwise the view gets a placeholder, and a pool thread downloads, decodes and caches the
 * image, then posts it to the main thread. The main thread sets it only if the view is still
 * mapped to that url. The cache is static and so shared by every loader, while the view-to-url map
 * belongs to each instance.
 */
package com.LANREVIK.lazyloadlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.LANREVIK.waternycAndroid.R;

import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Loads list images off the UI thread and keeps them in memory; a placeholder shows until then.
 */
public class ImageLoader {

	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	// the last url asked for each view, so a recycled row doesn't get an older image
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Three threads, so at most three downloads run together and later ones wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so a pending download for an earlier url of this view
		// finds a different url and leaves the view alone.
		imageViews.put(imageView, url);
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.logo_in_list);
		executor.submit(new Runnable() {
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed or undecodable download caches nothing, so the placeholder stays and
				// the next call for this url tries again.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						// E.g. a recycled row asked for url A, then B: when A's bitmap arrives the
						// map holds B, so A is dropped.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			InputStream in = new DefaultHttpClient().execute(new HttpGet(url)).getEntity().getContent();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
