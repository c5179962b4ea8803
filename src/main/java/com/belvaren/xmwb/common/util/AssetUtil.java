package com.belvaren.xmwb.common.util;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * Text of an asset file, and the lists cached in files (FileUtil).
 */
public class AssetUtil {

    public static String readAsset(String name, Context context) {
        return FileUtil.getStringFromAssetFile(name, context);
    }

    public static String readText(String name, Context context) {
        return FileUtil.getStringFromAssetFile(name, context);
    }

    public static boolean fileExists(String path) {
        return FileUtil.fileExists(path);
    }

    /** The list cached under this name (FileUtil.saveDataToFile), or null. */
    public static <T> T readJson(String cacheName, Type type) {
        return (T) FileUtil.getDataToFile(cacheName, type);
    }

    public static <T> T load(String cacheName, Type type) {
        return (T) FileUtil.getDataToFile(cacheName, type);
    }
}
