/*
 * Reads every image from the MediaStore and groups the images by folder name. init stores a
 * content resolver, and getImagesBucketList builds the groups on first use or when a refresh is
 * requested, then returns them. A single shared instance keeps the result between calls.
 */
package com.king.color.photo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取系统相册（MediaStore）：按文件夹分组的图片。
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver resolver;
	private final Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean built;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (resolver == null) {
			// Only the first context's resolver is kept; later calls leave it unchanged.
			resolver = context.getContentResolver();
		}
	}

	/** 各文件夹的图片；refresh 为 true 时重新读取 */
	public ArrayList<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !built) {
			build();
		}
		// Returns a new list on each call, but the buckets inside are the stored objects, which
		// the next rebuild drops from the map.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	private void build() {
		buckets.clear();
		// Marked as built even when the query cannot run, so a call made before init keeps
		// returning empty until a refresh.
		built = true;
		if (resolver == null) {
			return;
		}
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c == null) {
			return;
		}
		try {
			while (c.moveToNext()) {
				// Column 2 is BUCKET_DISPLAY_NAME, following the column order above. Images
				// without a folder name all share the null key.
				String name = c.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = c.getString(0);
				item.imagePath = c.getString(1);
				// No separate thumbnail is looked up; the full image path is reused as the
				// thumbnail path.
				item.thumbnailPath = item.imagePath;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} finally {
			c.close();
		}
	}
}
