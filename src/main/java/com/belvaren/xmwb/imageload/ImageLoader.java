package com.belvaren.xmwb.imageload;

import android.graphics.Bitmap.Config;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Fetches raw image bytes through Volley. It serves from the cache first, merges concurrent
 * requests for one key and delivers network results in batches on the main thread.
 */
public class ImageLoader {
	/**
	 * The callback that will receive notifications and be handed the loaded
	 * image bytes.
	 */
	public interface ImageListener extends Response.ErrorListener {
		/**
		 * Called on completion of an image fetch.
		 * 
		 * @param response
		 *            Encapsulates the requested ByteBuffer
		 * @param isImmediate
		 *            True if this was an immediate response from cache,
		 *            otherwise false if we are receiving a deferred response
		 *            from the network (after debouncing/coalescing)
		 */
		public void onResponse(ImageContainer response, boolean isImmediate);
	}

	private final RequestQueue requestQueue;
	private final ImageCache cache;
	/** HashMap of Cache keys -> PendingRequest used to track in-flight requests so that we can coalesce multiple requests to the same URL into a single network request. */
	private final HashMap<String, PendingRequest> inFlight = new HashMap<String, PendingRequest>();
	/** HashMap of the currently pending responses (waiting to be delivered). */
	private final HashMap<String, PendingRequest> ready = new HashMap<String, PendingRequest>();
	/**
	 * get enforces the main thread, and inFlight and ready are plain HashMaps without locking, so
	 * the callbacks that touch them must run on this looper too.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Results arriving within this many milliseconds of the first one go out together in one
	 * posted runnable.
	 */
	private int batchDelayMs = 100;
	private Runnable deliveryRunnable;

	private class PendingRequest {
		private final Request<?> request;
		private ByteBuffer response;
		private final LinkedList<ImageContainer> containers = new LinkedList<ImageLoader.ImageContainer>();
		private VolleyError error;

		public PendingRequest(Request<?> request, ImageContainer container) {
			this.request = request;
			containers.add(container);
		}

		public void setError(VolleyError ex) {
			this.error = ex;
		}

		public VolleyError getError() {
			return error;
		}

		public void addContainer(ImageContainer container) {
			containers.add(container);
		}
	}

	/**
	 * Interface for the response cache
	 * 
	 */
	public interface ImageCache {
		public ByteBuffer getBuffer(String url);

		public void putBuffer(String url, ByteBuffer buffer);
	}

	public class ImageContainer {
		private ByteBuffer buffer;
		private final String requestUrl;
		private final String cacheKey;
		private final ImageListener listener;

		public ImageContainer(ByteBuffer buffer, String requestUrl,
				String cacheKey, ImageListener listener) {
			this.buffer = buffer;
			this.requestUrl = requestUrl;
			this.cacheKey = cacheKey;
			this.listener = listener;
		}

		public ByteBuffer getBuffer() {
			return buffer;
		}

	}

	/**
	 * Creates a new image loader with the given queue, cache.
	 */
	public ImageLoader(RequestQueue queue, ImageCache imageCache) {
		requestQueue = queue;
		cache = imageCache;
	}

	public ImageContainer get(String url, ImageListener listener) {
		return get(url, listener, 0, 0);
	}

	public ImageContainer get(String requestUrl, ImageListener imageListener,
			int maxWidth, int maxHeight) {
		return get(requestUrl, imageListener, maxWidth, maxHeight,
				ScaleType.CENTER_INSIDE);
	}

	public ImageContainer get(String requestUrl, ImageListener imageListener,
			int maxWidth, int maxHeight, ScaleType scaleType) {
		// The request is tied to the listener, so it must be on the main thread.
		checkMainThread();
		String cacheKey = cacheKey(requestUrl, maxWidth, maxHeight, scaleType);
		// Try to look up the request in the cache of remote images.
		ByteBuffer cachedBuffer = cache.getBuffer(cacheKey);
		if (cachedBuffer != null) {
			// Return the cached buffer.
			ImageContainer container = new ImageContainer(cachedBuffer,
					requestUrl, null, null);

			// Cache hit: the listener is called synchronously before get returns. The container
			// has no cache key or listener, so it never joins a batch.
			imageListener.onResponse(container, true);

			return container;
		}

		// The buffer did not exist in the cache, fetch it!
		ImageContainer imageContainer = new ImageContainer(null, requestUrl,
				cacheKey, imageListener);

		// On a miss the listener is also called at once, with a null buffer, before any network
		// work starts.
		imageListener.onResponse(imageContainer, true);

		// Update the caller to let them know that they should use the default
		// bitmap.

		// Check to see if a request is already in-flight.
		PendingRequest request = inFlight.get(cacheKey);
		// A repeat request for a key already in flight adds its container instead of making
		// another network call, and one response then serves every container.
		if (request != null) {
			// If it is, add this request to the list of listeners.
			request.addContainer(imageContainer);

			return imageContainer;
		}

		// The request is not already in flight. Send the new request to the network and
		// track it.
		Request<?> newRequest = createRequest(requestUrl, maxWidth, maxHeight,
				scaleType, cacheKey);

		requestQueue.add(newRequest);
		// The entry stays here until the success or error callback removes it. A get for the same
		// key in that time joins it.
		inFlight.put(cacheKey, new PendingRequest(newRequest, imageContainer));
		return imageContainer;
	}

	/**
	 * Creates the {@link ByteBufferRequest} used to fetch the given URL. Can be
	 * overridden by subclasses to return a different request implementation.
	 * 
	 * @param url
	 *            The URL to load.
	 * @param maxWidth
	 *            The maximum allowable output width.
	 * @param maxHeight
	 *            The maximum allowable output height.
	 * @param scaleType
	 *            The ScaleType to use for scaling.
	 * @param cacheKey
	 *            The cache-key to assign the request.
	 */
	protected Request<ByteBuffer> createRequest(String url, int maxWidth,
			int maxHeight, ScaleType scaleType, final String cacheKey) {
		// Both callbacks carry cacheKey, so results are matched back to the pending entry by key.
		return new ByteBufferRequest(url, new Response.Listener<ByteBuffer>() {
			@Override
			public void onResponse(ByteBuffer response) {
				onImageSuccess(cacheKey, response);
			}
		}, maxWidth, maxHeight, scaleType, Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError ex) {
				onImageError(cacheKey, ex);
			}
		});
	}

	/**
	 * 加载成功时
	 */
	protected void onImageSuccess(String cacheKey, ByteBuffer response) {
		// Update the cache
		cache.putBuffer(cacheKey, response);

		// If no entry is pending, the bytes are still cached but nobody is notified.
		PendingRequest request = inFlight.remove(cacheKey);
		if (request != null) {
			// Update the response buffer.
			request.response = response;
			// Send the batched response
			enqueueDelivery(cacheKey, request);

		}
	}

	/**
	 * 加载失败时
	 */
	protected void onImageError(String cacheKey, VolleyError error) {
		// Errors are not cached, so a later get for this key fetches again.
		PendingRequest request = inFlight.remove(cacheKey);

		if (request != null) {
			// Record the error.
			request.setError(error);
			// Send the batched response
			enqueueDelivery(cacheKey, request);
		}

	}

	private void enqueueDelivery(String cacheKey, PendingRequest request) {

		ready.put(cacheKey, request);

		// Only one delivery runnable is posted at a time. Results arriving while it waits are
		// added to ready and go out with it.
		if (deliveryRunnable == null) {
			deliveryRunnable = new Runnable() {

				@Override
				public void run() {
					for (PendingRequest request : ready.values()) {
						for (ImageContainer container : request.containers) {
							// Containers without a listener are skipped.
							if(null!=container.listener)
							{
							if (request.getError() == null) {
								// Every container of one request receives the same ByteBuffer
								// instance.
								container.buffer = request.response;
								container.listener.onResponse(container, false);
							} else {
								container.listener.onErrorResponse(request.getError());
							}
							}
						}

					}
					// Clearing ready and resetting deliveryRunnable lets the next result post a
					// fresh batch.
					ready.clear();
					deliveryRunnable = null;
				}
			};

			mainHandler.postDelayed(deliveryRunnable, batchDelayMs);
		}

	}

	/**
	 * 确保当前线程为UI线程
	 */
	private void checkMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException(
					"ImageLoader must be invoked from the main thread.");
		}
	}

	/**
	 * 缓存的key
	 */
	private static String cacheKey(String url, int maxWidth, int maxHeight,
			ScaleType scaleType) {
		// Example: width 0, height 0, CENTER_INSIDE (ordinal 7) and url "u" give "#W0#H0#S7u".
		return new StringBuilder(url.length() + 12).append("#W")
				.append(maxWidth).append("#H").append(maxHeight).append("#S")
				.append(scaleType.ordinal()).append(url).toString();
	}
}
