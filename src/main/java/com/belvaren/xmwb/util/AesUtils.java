/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * hex text through HexUtils. encrypt and decrypt are inverses only when both get the same key
 * string. Any failure prints the stack trace and returns null, not an exception.
 */
package com.belvaren.xmwb.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    private static String ALGORITHM = "AES";
    private static String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    static String KEY = "AES_KEY_16_BYTES";

    public static String encrypt(String value, String key) {
        String result = null;
        try {
            Cipher cipher;
            cipher = Cipher.getInstance(TRANSFORMATION);
            // The key string's bytes are the raw AES key, so the key must be 16, 24 or 32 bytes
            // long; any other length makes init throw, and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), ALGORITHM));
            result = HexUtils.toHex(cipher.doFinal(value.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String decrypt(String value, String key) {
        String result;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), ALGORITHM));
            // Plaintext is rebuilt with the platform default charset, the same one encrypt used
            // for value.getBytes().
            result = new String(cipher.doFinal(HexUtils.fromHex(value)));
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
