/*
 * Pinch-zooms an image. A ScaleGestureDetector reports each step, the new scale is clamped to the
 * 1x–4x range against the running scale, and the image matrix is scaled about the fingers' focus
 * point. onTouchEvent returns true for every event, so the view claims each gesture that reaches
 * it.
 */
package com.king.color.photo.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1 到 4 倍），松手后仍保持。
 */
public class PhotoView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private final ScaleGestureDetector detector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				float next = Math.max(1f, Math.min(4f, scale * d.getScaleFactor()));
				// The factor actually applied is the clamped ratio. At scale 3.5, a gesture factor
				// of 1.5 gives next = 4, so f = 4 / 3.5 ≈ 1.14 rather than 1.5.
				float f = next / scale;
				scale = next;
				if (getScaleType() != ScaleType.MATRIX) {
					// Copies the fitted matrix before switching to MATRIX, so the first zoom
					// starts from the image exactly as FIT_CENTER laid it out.
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				matrix.postScale(f, f, d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public float getScale() {
		return scale;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
