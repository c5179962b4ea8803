package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.common.entity.Column;

import java.util.ArrayList;
import java.util.List;

/**
 * The middle version's channels, kept by ChannelUtil in the same "TTChannel" preference as util.ChannelManager:
 * loadChannels fetches them (getNavigationBarByAndroid) and merges them with the kept ones; type 1 = my channels,
 * type 2 = the others.
 */
public class ChannelManager {
    private static final String PREF_INIT_ALL = "ChannelsAllMine";
    private static ChannelManager instance;

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /** Fetches the channels from the server and merges them into the kept list. */
    public void loadChannels(Activity activity, final ChannelUtil.CallBack callBack) {
        ChannelUtil.getInstence().loadChannelData_ximin(activity, new ChannelUtil.CallBack() {
            @Override
            public void onFailure(String msg) {
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
            }

            @Override
            public void onSuccess(String message) {
                if (SPUtil.getInstance().getBoolean(PREF_INIT_ALL, false)) {
                    initChannels("");
                }
                if (callBack != null) {
                    callBack.onSuccess(message);
                }
            }
        });
    }

    /** My channels (type 1); null when none are kept yet. */
    public static List<Column> getChannels() {
        return getChannels(1);
    }

    /** The kept channels of a type (1 mine, 2 others); null when none are kept yet. */
    public static List<Column> getChannels(int type) {
        return ChannelUtil.getXMChannel(type);
    }

    /** Keeps my channels first (type 1) and the others after them (type 2), in the given order. */
    public static void saveChannels(List<Column> mine, List<Column> others) {
        ChannelUtil.saveDataToSP(mine, others);
    }

    /**
     * Makes all channels mine: those of the given JSON, or (with "") the kept ones. When none are kept yet, this
     * happens as soon as the channels have been loaded.
     */
    public static void initChannels(String json) {
        List<Column> all = json == null || json.length() == 0 ? ChannelUtil.getUserChannel()
                : Util.<List<Column>>fromJson(json, new com.google.gson.reflect.TypeToken<List<Column>>() {
                }.getType());
        if (all == null || all.isEmpty()) {
            SPUtil.getInstance().putBoolean(PREF_INIT_ALL, true);
            return;
        }
        SPUtil.getInstance().putBoolean(PREF_INIT_ALL, false);
        ChannelUtil.saveDataToSP(all, new ArrayList<Column>());
    }
}
