package com.belvaren.xmwb.imageload;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Static helpers for showing image bytes: one sets a GIF drawable when the bytes carry the GIF
 * signature, and the other crops a bitmap to a circular ARGB_8888 copy.
 */
public class ImageUtils {

	public static boolean applyGifIfAny(ImageView img, byte[] imageBytes) {

		// Compares the first three bytes with the GIF signature, so the array needs at least three
		// bytes.
		boolean isGifImage = (imageBytes[0] == 0x47 && imageBytes[1] == 0x49 && imageBytes[2] == 0x46);
		if (!isGifImage) {
			return false;
		}
		try {
			GifDrawable gifDrawable = new GifDrawable(imageBytes);
			img.setImageDrawable(gifDrawable);
			return true;
		} catch (Throwable ex) {
			// Not a usable GIF; the caller decodes it as a bitmap instead.
			return false;
		}
	}

	public static Bitmap toCircle(Bitmap bitmap) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int l = width <= height ? width : height;

		int xStart = 0, xEnd = 0, yStart = 0, yEnd = 0;
		// For 300x200, l=200, the source square spans x 50..250 and y 0..200, and the radius is
		// 100; for 200x300 the top 200x200 square is used, since y always starts at 0.
		if (width <= height) {
			xStart = 0;
			xEnd = width;
			yStart = 0;
			yEnd = width;
		} else {
			xStart = (width - height) / 2;
			xEnd = width - xStart;
			yStart = 0;
			yEnd = height;
		}

		int radius = width <= height ? width / 2 : height / 2;

		Bitmap circleBitmap = Bitmap.createBitmap(l, l, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(circleBitmap);
		Rect src = new Rect(xStart, yStart, xEnd, yEnd);
		Rect dst = new Rect(0, 0, l, l);
		RectF rectF = new RectF(0.0F, 0.0F, l, l);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xff424242);
		
		canvas.drawARGB(0, 0, 0, 0);
		// A round rect whose corner radius is half its side is a full circle on the transparent
		// canvas.
		canvas.drawRoundRect(rectF, radius, radius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Keep only the part of the centred square that lies inside the circle.
		canvas.drawBitmap(bitmap, src, dst, paint);

		return circleBitmap;
	}
}
