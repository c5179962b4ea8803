/*
 * Reads the display density once, at construction. Multiplying dp by it gives pixels, e.g. 10 dp
 * at 2.0 is 20 px.
 */
package com.belvaren.utils;

import android.content.Context;

/**
 * 屏幕密度换算：getDensityRatio() 为 dp 到像素的倍数。
 */
public class MyLayoutAdapter {

	private final float densityRatio;

	public MyLayoutAdapter(Context context) {
		densityRatio = context.getResources().getDisplayMetrics().density;
	}

	public float getDensityRatio() {
		return densityRatio;
	}
}
