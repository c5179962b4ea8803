/*
 * Turns any object into a single-line Base64 string of its Java serialised bytes and back, so it
 * can be stored as text. Both directions swallow every exception and report failure as an empty
 * string or null.
 */
package com.belvaren.xmwb.common.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialisation of a bean to Base64 text (kept in the preferences) and back.
 */
public class SerializeUtil {

    public static String serialize(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing before toByteArray flushes the object stream, so every written byte is in
            // the buffer.
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a non-Serializable object, yields the empty string, which
            // deserialize then maps to null.
            return "";
        }
    }

    public static Object deserialize(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
