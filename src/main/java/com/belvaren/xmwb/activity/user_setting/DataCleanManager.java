/*
 * Renames two static methods of ui.user_setting.CacheManager. getTotalCacheSize passes on
 * getCacheSize's result, including any exception it throws, and clearAllCache calls clearCache.
 */
package com.belvaren.xmwb.activity.user_setting;

import android.content.Context;

import com.belvaren.xmwb.ui.user_setting.CacheManager;

/**
 * The settings screen's cache size and clearing, under the middle version's names: the app's cache directories as the
 * current version's CacheManager measures and clears them.
 */
public class DataCleanManager extends CacheManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        return getCacheSize(context);
    }

    public static void clearAllCache(Context context) {
        clearCache(context);
    }
}
