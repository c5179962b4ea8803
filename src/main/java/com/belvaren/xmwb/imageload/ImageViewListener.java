package com.belvaren.xmwb.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.belvaren.xmwb.imageload.ImageLoader.ImageCache;
import com.belvaren.xmwb.imageload.ImageLoader.ImageContainer;
import com.belvaren.xmwb.imageload.ImageLoader.ImageListener;

import java.nio.ByteBuffer;

/**
 * Receives ImageLoader callbacks for one ImageView and shows the delivered bytes. A GIF goes in as
 * a drawable; otherwise a decoded bitmap is optionally downscaled to fit maxSize and optionally
 * cropped to a circle. The immediate callback ImageLoader makes before a fetch carries a null
 * buffer and changes nothing.
 */
public class ImageViewListener implements ImageListener {
	private ImageView imageView;
	private Context context;
	private boolean circular;
	private int reqHeight;
	private int reqWidth;
	private ImageCache imageCache;
	private int maxSize = 0;

	protected ImageViewListener(Context context, ImageView imageview,
			ImageCache imageCache, boolean circular) {
		this.imageView = imageview;
		this.context = context;
		this.imageCache = imageCache;
		this.circular = circular;
	}

	protected void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	protected void setSize(int width, int height) {
		this.reqWidth = width;
		this.reqHeight = height;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Errors are ignored; the view keeps what it currently shows.
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {
		ByteBuffer buffer = response.getBuffer();
		if (null != buffer) {

			byte[] imageByteData = buffer.array();
			if (ImageUtils.applyGifIfAny(imageView, imageByteData)) {
				return;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageByteData, 0,
					imageByteData.length);
			if (bitmap == null) {
				return;
			}

			int height = bitmap.getHeight();

			int width = bitmap.getWidth();
			// With maxSize 400 and an 800x1200 bitmap, the first step gives 400x600. Since 600
			// exceeds 400, the second step uses the original ratio, 400*800/1200 = 266, giving
			// 266x400.
			if (maxSize > 0) {

				int newHeight=0,newWidth=0;
				// When the width already fits, newHeight stays 0, so the height check below is
				// skipped.
				if (width > maxSize) {
					newHeight = maxSize * height / width;
					newWidth = maxSize;
					bitmap = Bitmap.createScaledBitmap(bitmap, newWidth,
							newHeight, false);
				}
				
				//缩放后高度仍然超过最大宽度
				if(newHeight>maxSize){
					bitmap = Bitmap.createScaledBitmap(bitmap, maxSize* width/height,
							maxSize, false);
					
				}

			}
			if (circular) {
				imageView.setImageBitmap(ImageUtils.toCircle(bitmap));
			} else {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}
