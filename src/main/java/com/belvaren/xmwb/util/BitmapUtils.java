/*
 * Moves images between files, Bitmap objects and Base64 text. decodeFile yields null when the file
 * is missing or is not an image. encodeToBase64 compresses to JPEG at quality 100 and encodes with
 * Base64.DEFAULT, which inserts line breaks; a null bitmap gives null.
 */
package com.belvaren.xmwb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	public static Bitmap decodeFile(String path) {
		Bitmap bitmap = null;
		try {
			InputStream is = new FileInputStream(path);
			// decodeStream returns null for undecodable data, so a null result covers both a
			// missing file and bad content.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	public static String encodeToBase64(Bitmap bitmap) {
		String base64String = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				baos.flush();
				baos.close();
				// Reading after close is fine because closing a ByteArrayOutputStream has no
				// effect on its buffer.
				byte[] bitmapBytes = baos.toByteArray();
				base64String = Base64.encodeToString(bitmapBytes,
						Base64.DEFAULT);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (baos != null) {
					try {
						baos.flush();
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return base64String;
	}
}
