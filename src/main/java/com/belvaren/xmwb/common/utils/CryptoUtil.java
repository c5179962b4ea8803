/*
 * Encrypts and decrypts short texts with a 128-bit AES key derived from the key text. encrypt
 * returns Base64 of the ciphertext and decrypt reverses it, so a value only decrypts with the same
 * key text.
 */
package com.belvaren.xmwb.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text encryption of the kept account and password (key derived from the given key text). Empty or undecodable
 * input gives "".
 */
public class CryptoUtil {

    public static String encrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decrypt(String text, String key) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
            // Both sides use NO_WRAP, so stored values contain no line breaks. A wrong key
            // normally fails the padding check and yields the empty string.
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // SHA-256 always gives 32 bytes, and the first 16 become the key, so key text of any
        // length works. A null key throws here, and the caller returns the empty string.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
