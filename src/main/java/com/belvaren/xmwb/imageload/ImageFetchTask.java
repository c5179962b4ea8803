/*
 * Shows one image in an ImageView from a URL. doInBackground looks the raw URL up in the shared
 * cache off the main thread. onPostExecute then runs on the main thread: it decodes a hit as a GIF
 * or a bitmap, optionally cropped to a circle. On a miss it shows the error drawable for a URL not
 * starting with "http", and otherwise hands the URL and an ImageViewListener to ImageLoader.
 * setImageView must be called before execute, since onLoaded uses the view.
 */
package com.belvaren.xmwb.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.imageload.ImageLoader.ImageCache;

import java.nio.ByteBuffer;

public class ImageFetchTask extends AsyncTask<String, Integer, ByteBuffer> {
	private String url;
	// cache first
	private ImageCache cache;

	private ImageLoader loader;
	private Context context;
	private final int loadingRes = R.mipmap.progress_bg;
	private final int emptyRes = R.mipmap.progress_bg;
	private ImageView imageView;
	// 页面显示的大小
	private int maxSize;
	private boolean circular = false;
	private int placeholderRes = R.mipmap.progress_bg;
	private int errorRes = R.mipmap.progress_bg;

	protected ByteBuffer fetchBytes(String... params) {
		// Null, empty or non-http URLs skip the cache and yield null, which onLoaded treats as a
		// miss.
		if ((null == url) || (url.isEmpty()) || !url.startsWith("http")) {
			return null;
		}
		return cache.getBuffer(url);
	}

	protected void onLoaded(ByteBuffer buffer) {
		if (null != buffer) {
			byte[] imageByteData = buffer.array();
			if (ImageUtils.applyGifIfAny(imageView, imageByteData)) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteData, 0,
					imageByteData.length);
			// An undecodable payload leaves the view unchanged.
			if (bitmap == null) {
				return;
			}
			if (circular) {
				imageView.setImageBitmap(ImageUtils.toCircle(bitmap));
			} else {
				imageView.setImageBitmap(bitmap);
			}
		} else {
			if ((null == url) || (url.isEmpty()) || !url.startsWith("http")) {
				imageView.setImageDrawable(context.getResources().getDrawable(
						errorRes));
				return;
			}
			ImageViewListener imageViewListener = new ImageViewListener(
					context, imageView, cache, circular);

			imageViewListener.setSize(placeholderRes, errorRes);

			imageViewListener.setMaxSize(maxSize);

			// This runs on the main thread from onPostExecute, which ImageLoader.get requires;
			// maxSize is whatever setMaxSize stored.
			loader.get(url, imageViewListener);
		}

	}

	public ImageFetchTask(Context context,ImageCache cache, ImageLoader loader,
			String url) {
		super();
		this.url = url;
		this.cache = cache;
		this.loader = loader;
		this.context = context;
	}

	protected void setImageView(ImageView imageView) {
		this.imageView = imageView;

	}

	protected void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	protected ByteBuffer doInBackground(String... params) {
		ByteBuffer buffer = fetchBytes(params);
		return buffer;
	}

	@Override
	protected void onPostExecute(ByteBuffer result) {
		onLoaded(result);
	}
}
