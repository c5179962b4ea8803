/*
 * Fetches the navigation column list with the "getNavigationBarByAndroid" call, caches it as JSON
 * in preferences under "TTChannel" and reads it back as a list of Column. The singleton keeps only
 * the latest callback, and fetchChannels replaces it. If two fetches overlap, both responses
 * report to the newer callback. The static cache readers and writers work without the singleton,
 * and before any fetch has run.
 */
package com.belvaren.xmwb.util;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.model.bean.Column;

import java.util.List;

public class ChannelManager {
    private static ChannelManager instance = null;

    public interface ChannelCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    /**
     * Only the most recent caller's callback is stored; the response handlers read this field, not
     * the parameter.
     */
    ChannelCallback callback;

    public synchronized static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    private ChannelManager() {

    }

    public void fetchChannels(Activity activity, final ChannelCallback callback) {
        this.callback = callback;
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String resJSON) {
                boolean success = false;

                // Any non-empty response counts as success; if parsing yields null, saveChannels
                // skips writing but success is still reported.
                if (resJSON != null && !"".equals(resJSON)) {
                    List<Column> channels = GsonHelper.parseList(resJSON, new TypeToken<List<Column>>() {
                    }.getType());
                    saveChannels(channels);
                    success = true;
                }

                if (ChannelManager.this.callback != null) {
                    if (success) {
                        // The success message is fixed text rather than the data, so callers fetch
                        // the list afterwards with loadChannels.
                        ChannelManager.this.callback.onSuccess("成功");
                    } else {
                        ChannelManager.this.callback.onFailure("失败");
                    }
                }
            }

            @Override
            public void onFailure(String errorJSON) {
                if (ChannelManager.this.callback != null) {
                    ChannelManager.this.callback.onFailure(errorJSON);
                }
            }
        }.requestAndShow(ApiUrls.jsonServiceUrl, "", "getNavigationBarByAndroid", "");
    }

    private void saveChannels(List<Column> channels) {
        if (channels == null)
            return;
        Gson gson = new Gson();
        String json = gson.toJson(channels);
        saveChannelsToCache(json);
    }

    /** 将栏目列表缓存起来 */
    public static void saveChannelsToCache(String json) {
        try {
            PrefsHelper prefs = PrefsHelper.getInstance();
            prefs.putString("TTChannel", json);
            prefs.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null when nothing is cached; otherwise a raw List whose elements Gson builds as
     * Column through the TypeToken.
     */
    public static List loadChannels() {
        List<Column> channels = null;
        String json = readCachedChannels();
        if (json != null && !"".equals(json)) {
            Gson gson = new Gson();
            channels = gson.fromJson(json, new TypeToken<List<Column>>() {
            }.getType());
        }
        return channels;
    }

    public static String readCachedChannels() {
        String json = null;
        try {
            PrefsHelper prefs = PrefsHelper.getInstance();
            // A missing key gives "" and an exception also gives "", so both paths shown here
            // avoid returning null.
            json = prefs.getString("TTChannel", "");
        } catch (Exception e) {
            json = "";
        }
        return json;
    }

}
