/*
 * Empties the app's internal and external cache directories and any extra directories passed in.
 * It removes everything inside them but keeps each top directory itself.
 */
package com.belvaren.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除缓存：应用的内部、外部缓存目录，以及另外给出的文件或目录。
 */
public class DataCleanManager {

	public static void cleanApplicationData(Context context, String... filepath) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
		if (filepath != null) {
			for (String path : filepath) {
				if (path != null) {
					deleteContents(new File(path));
				}
			}
		}
	}

	/** 删除目录里的内容（目录本身保留） */
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// File.delete can remove a directory only once it is empty, so the directory's
			// contents go first.
			if (f.isDirectory()) {
				deleteContents(f);
			}
			f.delete();
		}
	}
}
