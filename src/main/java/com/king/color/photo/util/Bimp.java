/*
 * Static fields that every picker screen reads and changes directly; the selection list holds
 * ImageItem objects.
 */
package com.king.color.photo.util;

import java.util.ArrayList;

/**
 * 已选的图片（最多 9 张），各选图界面共用。
 */
public class Bimp {
	public static int max = 0;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
