package com.belvaren.xmwb.imageload;

import android.graphics.Bitmap.Config;
import android.widget.ImageView.ScaleType;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.ByteBuffer;

/**
 * Volley request that returns the response body unchanged as a ByteBuffer. Size, scale type and
 * decode config are stored but do not affect parsing.
 */
public class ByteBufferRequest extends Request<ByteBuffer> {

	/** Socket timeout in milliseconds for image requests */
	private static final int IMAGE_TIMEOUT_MS = 1000;
	/** Default number of retries for image requests */
	private static final int IMAGE_MAX_RETRIES = 2;
	/** Default backoff multiplier for image requests */
	private static final float IMAGE_BACKOFF_MULT = 2f;
	/** Parsing lock so that only one response is handled at a time (to avoid OOM's) */
	private static final Object lock = new Object();
	private final Config config;
	private final Response.Listener<ByteBuffer> listener;
	private final int maxWidth;
	private final int maxHeight;
	private ScaleType scaleType;

	/**
	 * Creates a new request for the raw bytes of an image. The size, scale
	 * type and decode config are only stored.
	 * 
	 * @param url
	 *            URL of the image
	 * @param listener
	 *            Listener to receive the image bytes
	 * @param maxWidth
	 *            Maximum width of the image, or zero for none
	 * @param maxHeight
	 *            Maximum height of the image, or zero for none
	 * @param decodeConfig
	 *            Format to decode the bitmap to
	 * @param errorListener
	 *            Error listener, or null to ignore errors
	 */
	public ByteBufferRequest(String url, Response.Listener<ByteBuffer> listener, int maxWidth,
			int maxHeight, ScaleType scaleType, Config decodeConfig,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		// DefaultRetryPolicy adds timeout times multiplier after each failure: 1000 ms, then 3000
		// ms, then 9000 ms. That allows at most three attempts.
		setRetryPolicy(new DefaultRetryPolicy(IMAGE_TIMEOUT_MS,
				IMAGE_MAX_RETRIES, IMAGE_BACKOFF_MULT));
		this.listener = listener;
		this.config = decodeConfig;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.scaleType = scaleType;
	}

	@Override
	public Request.Priority getPriority() {
		return Request.Priority.LOW;
	}

	@Override
	protected Response<ByteBuffer> parseNetworkResponse(NetworkResponse response) {
		// Serialize all parsing on a global lock to reduce concurrent heap usage.
		synchronized (lock) {
			try {
				return doParse(response);
			} catch (OutOfMemoryError e) {
				VolleyLog.e("Caught OOM for %d byte image, url=%s",
						response.data.length, getUrl());
				return Response.error(new ParseError(e));
			}
		}
	}

	/**
	 * The real guts of {@link #parseNetworkResponse}. Broken out for readability.
	 */
	private Response<ByteBuffer> doParse(NetworkResponse response) {
		// wrap shares response.data without copying, so array() on this buffer returns that same
		// array.
		ByteBuffer buffer = ByteBuffer.wrap(response.data);
		Response<ByteBuffer> result = null;
		if (buffer == null) {
			result = Response.error(new ParseError(response));
		} else {
			// Cache headers from the response are attached so Volley can apply its own HTTP
			// caching rules.
			result = Response.success(buffer,
					HttpHeaderParser.parseCacheHeaders(response));
		}
		return result;
	}

	@Override
	protected void deliverResponse(ByteBuffer response) {
		listener.onResponse(response);
	}

}
