/*
 * Supplies the pieces that token signing combines. decodeString returns the secret unchanged,
 * changeStr Base64-encodes its UTF-8 bytes, and util hex-encodes a MessageDigest of the text.
 */
package com.belvaren.xmwb.common.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Text helpers of the app's access-token signing (AppUtil): the built-in secrets, the request's Base64 sign and a
 * hex digest.
 */
public class MyUtil {

    /** A built-in secret as the signing uses it: kept in the form it is written in (it is not decoded here). */
    public static String decodeString(String secret) {
        return secret;
    }

    /** The Base64 form of a text (the request's sign). */
    public static String changeStr(String text) {
        // NO_WRAP leaves out the line breaks that Android's Base64 otherwise inserts every 76
        // characters, so the sign stays on one line.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The lower-case hex digest of a text with the named algorithm (e.g. "SHA-512"). */
    public static String util(String text, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and formatting with %02x gives exactly two digits per byte, so
                // a 64-byte SHA-512 digest becomes 128 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // An unknown algorithm name, or any other failure while digesting, gives the empty
            // string instead of an exception.
            return "";
        }
    }
}
