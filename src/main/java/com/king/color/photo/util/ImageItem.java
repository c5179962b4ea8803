/*
 * Describes one gallery image and decodes a reduced Bitmap from its path the first time one is
 * requested. The cached bitmap is transient, so a deserialized item comes back without it and
 * decodes again on demand.
 */
package com.king.color.photo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 相册里的一张图片：MediaStore 的 ID、图片与缩略图路径、是否已选。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected;
	private transient Bitmap bitmap;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/** 图片（按需从 imagePath 解码，缩小到边长不超过 1024 像素） */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only the image dimensions and allocates no pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, o);
			int sample = 1;
			// Doubles the sample size until the longer side fits. A 4000x3000 photo tries 4000,
			// then 2000, then 1000, and is decoded with inSampleSize 4 at 1000x750. An unreadable
			// file reports sizes of -1, so the loop stops at 1 and the decode returns null, which
			// is retried on the next call.
			while (Math.max(o.outWidth, o.outHeight) / sample > 1024) {
				sample *= 2;
			}
			// New options, so inJustDecodeBounds is off for the real decode.
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(imagePath, o);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
