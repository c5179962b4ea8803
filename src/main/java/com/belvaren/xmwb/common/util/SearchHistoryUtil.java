/*
 * Stores recent search keywords as one newline-joined preference string. Reading splits that
 * string back into a list. Saving moves the new keyword to the front, trims the list to ten
 * entries and writes it synchronously with commit.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The search keywords typed before, newest first (at most 10), kept in the preferences.
 */
public class SearchHistoryUtil {
    private static final String KEY = "search_history";
    private static final String SEPARATOR = "\n";
    private static final int MAX = 10;

    public static ArrayList<String> getSearchHistory(Context context) {
        ArrayList<String> list = new ArrayList<String>();
        String saved = SPUtil.getInstance(context).getString(KEY, "");
        // Empty pieces are skipped, so an unset key, which splits into one empty piece, gives an
        // empty list.
        for (String keyword : saved.split(SEPARATOR)) {
            if (!TextUtils.isEmpty(keyword)) {
                list.add(keyword);
            }
        }
        return list;
    }

    /** Puts keyword first in history (an empty keyword just saves history as it is) and stores it. */
    public static void saveSearchHistory(Context context, ArrayList<String> history, String keyword) {
        ArrayList<String> list = history == null ? new ArrayList<String>() : history;
        // A newline inside the keyword becomes a space, because it would otherwise split the
        // keyword into two entries on the next read.
        String key = keyword == null ? "" : keyword.replace(SEPARATOR, " ").trim();
        if (!TextUtils.isEmpty(key)) {
            // Removing first prevents duplicates: saving a to [b, a] gives [a, b].
            list.remove(key);
            list.add(0, key);
            while (list.size() > MAX) {
                list.remove(list.size() - 1);
            }
        }
        // The history list passed in is changed in place as well as stored.
        SPUtil.getInstance(context).putString(KEY, TextUtils.join(SEPARATOR, list)).commit();
    }
}
