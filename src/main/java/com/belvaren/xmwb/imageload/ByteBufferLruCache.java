/*
 * Holds image bytes in memory by string key and evicts the least recently used entries. Each entry
 * weighs its buffer capacity, so maxSize is a byte budget. The ImageCache methods delegate to
 * LruCache get and put.
 */
package com.belvaren.xmwb.imageload;

import android.util.LruCache;

import com.belvaren.xmwb.imageload.ImageLoader.ImageCache;

import java.nio.ByteBuffer;

public class ByteBufferLruCache extends LruCache<String, ByteBuffer> implements
		ImageCache {

	@Override
	protected int sizeOf(String key, ByteBuffer value) {
		return sizeOfBuffer(key, value);
	}

	public ByteBufferLruCache(int maxSize) {
		super(maxSize);
	}

	protected int sizeOfBuffer(String key, ByteBuffer value) {
		return value.capacity();
	}

	@Override
	public ByteBuffer getBuffer(String url) {
		return get(url);
	}

	@Override
	public void putBuffer(String url, ByteBuffer buffer) {
		put(url, buffer);
	}

}
