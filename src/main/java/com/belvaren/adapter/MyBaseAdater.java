/*
 * Abstract adapter base that hands subclasses the shared ImageLoader and one fixed set of display
 * options for their image rows.
 */
package com.belvaren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.belvaren.xmwb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表适配器的基类：图片加载 mImageLoader 与它的显示参数 displayImageOptions。
 */
public abstract class MyBaseAdater extends BaseAdapter {

	protected Context context;
	protected ImageLoader mImageLoader;
	protected DisplayImageOptions displayImageOptions;

	public MyBaseAdater(Context context) {
		this.context = context;
		mImageLoader = ImageLoader.getInstance();
		// default_bg covers loading, an empty URI and failure alike. Images are cached in memory
		// and on disk, and RGB_565 takes 2 bytes per pixel instead of 4, with no alpha.
		displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg)
				.showImageForEmptyUri(R.drawable.default_bg).showImageOnFail(R.drawable.default_bg)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
