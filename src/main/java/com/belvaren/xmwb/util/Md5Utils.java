/*
 * Computes the MD5 digest of a string as 32 lowercase hex characters, or an empty string if the
 * MD5 algorithm cannot be obtained.
 */
package com.belvaren.xmwb.util;

import java.security.MessageDigest;

public class Md5Utils {

	public static String md5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace();
			return "";
		}
		char[] charArray = inStr.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		// Each char is narrowed to its low 8 bits, so only characters up to U+00FF map one-to-one
		// to input bytes.
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];
		byte[] md5Bytes = md5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Bytes below 16 get a leading zero so every byte takes two hex digits, e.g. 0x0a
			// becomes "0a".
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}

}
