package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.common.entity.StartPageADEntity;
import com.belvaren.xmwb.util.StartPageAdHandler;
import com.google.gson.Gson;

/**
 * Opens the link of a start-page ad: the same entity as the current version's (model.bean.StartPageADEntity, same
 * JSON fields), handed to util.StartPageAdHandler.
 */
public class AdLinkHandler {
    private final StartPageAdHandler handler;

    public AdLinkHandler(Activity activity, StartPageADEntity ad) {
        Gson gson = new Gson();
        handler = new StartPageAdHandler(activity,
                gson.fromJson(gson.toJson(ad), com.belvaren.xmwb.model.bean.StartPageADEntity.class));
    }

    public void open() {
        handler.onAdClick();
    }
}
