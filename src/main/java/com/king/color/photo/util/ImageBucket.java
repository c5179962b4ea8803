/*
 * A plain holder. count is kept up to date by whoever adds to imageList, as AlbumHelper does, and
 * is not derived from the list.
 */
package com.king.color.photo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册里的一个文件夹：名称、图片数与图片。
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
