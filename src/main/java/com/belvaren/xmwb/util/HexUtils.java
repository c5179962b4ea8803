/*
 * Maps each byte to two upper-case hex digits, high nibble first, and parses such text back, so
 * fromHex(toHex(b)) returns the same bytes.
 */
package com.belvaren.xmwb.util;

/**
 * Converts bytes to hex text and back (two characters per byte).
 */
public class HexUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns a negative byte into 0..255: byte -1 becomes 255, which
            // gives "FF" instead of a negative array index.
            int v = bytes[i] & 0xff;
            out[i * 2] = DIGITS[v >>> 4];
            out[i * 2 + 1] = DIGITS[v & 0x0f];
        }
        return new String(out);
    }

    /**
     * Accepts upper and lower case digits. Throws IllegalArgumentException on an odd length or a
     * character that is no hex digit.
     */
    public static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        // An empty string gives an empty array.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(i * 2), 16);
            int lo = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex digit at " + (i * 2));
            }
            // For example, hi 0xA and lo 0x5 give 0xA5 = 165, which is stored as byte -91.
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }
}
