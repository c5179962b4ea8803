/*
 * Loads a URL or resource string into an ImageView with Glide, showing a fixed placeholder until
 * the image arrives; the request follows the given context's lifecycle.
 */
package com.belvaren.xmwb.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvaren.xmwb.R;

public class ImageLoader {
	public static void loadImage(Context context, String urlOrId,
			ImageView imageView) {
		Glide.with(context).load(urlOrId).placeholder(R.mipmap.xm_toutiao_bg)
				.into(imageView);
	}
}
