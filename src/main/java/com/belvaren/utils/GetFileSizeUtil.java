/*
 * A lazily created singleton that sums a directory tree's byte length recursively and formats a
 * byte count in B, K, M or G with two decimals.
 */
package com.belvaren.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 获取文件大小工具，单例，得到真正的byte大小，和转换为M为单位的大小
 *
 */
public class GetFileSizeUtil {

	private static GetFileSizeUtil instance;

	public static GetFileSizeUtil getInstance() {

		if (instance == null) {
			instance = new GetFileSizeUtil();
		}
		return instance;
	}

	/**
	 * 递归计算文件夹的大小（子目录自身的长度也计入）
	 *
	 */
	public long getFileSize(File file) throws Exception {
		long size = 0;
		// The argument must be a readable directory, because listFiles returns null otherwise and
		// the loop then throws.
		File flist[] = file.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			}
			size = size + flist[i].length();
		}
		return size;
	}

	public long getFileSizes(File f) {
		return 1L;
	}

	public String FormetFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format(fileS) + "B";
		} else if (fileS < 1048576) {
			// Each band divides by its unit, so 1536 bytes gives 1.5 and the result is "1.50K".
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
