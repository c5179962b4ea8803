package com.belvaren.xmwb.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.RequestQueue;

/**
 * Each builder wires one byte cache of 10 * 1024 * 1024 (10485760) bytes and one ImageLoader. load
 * creates a fresh ImageFetchTask and into runs it, so load must come before each into.
 */
public class ImageRequestBuilder {
	private Context context;
	private ImageLoader loader;
	private ByteBufferLruCache cache;
	private ImageFetchTask task;
	private int maxSize = 0;

	public ImageRequestBuilder(Context context, RequestQueue requestQueue) {
		this.context = context;
		cache = new ByteBufferLruCache(10 * 1024 * 1024);
		loader = new ImageLoader(requestQueue, cache);

	}

	public ImageRequestBuilder load(String url) {

		task = new ImageFetchTask(context, cache, loader, url);

		return this;
	}

	public void into(ImageView imageView) {
		task.setImageView(imageView);
		// maxSize is never changed from 0, so ImageViewListener does no scaling.
		task.setMaxSize(maxSize);
		task.execute();

	}

}
