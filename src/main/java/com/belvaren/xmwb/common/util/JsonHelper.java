/*
 * Serializes any object to JSON text with a new Gson instance on each call.
 */
package com.belvaren.xmwb.common.util;

import com.google.gson.Gson;

/**
 * An object as JSON text.
 */
public class JsonHelper {

    public static String toJSON(Object object) {
        return new Gson().toJson(object);
    }
}
