/*
 * Reads a whole asset into memory and decodes it as text.
 */
package com.belvaren.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * assets 文件读取。
 */
public class FileUtility {

	/** 读出 assets 里的文本文件（UTF-8）；读不到时返回 null */
	public static String getStringFromAssetFile(String fileName, Context context) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoding only after all bytes are collected keeps intact any multi-byte UTF-8
			// characters that straddle two 4096-byte reads.
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
