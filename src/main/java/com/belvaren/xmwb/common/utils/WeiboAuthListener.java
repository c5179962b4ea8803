/*
 * Drives a ShareSDK platform sign-in. The constructor registers this object as the platform's
 * listener and calls showUser at once, so constructing it is enough to start the flow. On
 * completion the stored user id and token are read from the platform's database and handed to
 * onAuthorized; errors and cancellations are ignored.
 */
package com.belvaren.xmwb.common.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Authorises a ShareSDK platform (Weibo) as soon as it is built; once authorised, onAuthorized gets the platform's
 * user id, the action, its token and the user id again as the code the server checks (checkForSNS openid).
 */
public abstract class WeiboAuthListener implements PlatformActionListener {
    protected final Context context;
    protected final Platform platform;

    public WeiboAuthListener(Context context, Platform platform) {
        this.context = context;
        this.platform = platform;
        // The listener has to be set before showUser, or the result would have no receiver.
        platform.setPlatformActionListener(this);
        platform.showUser(null);
    }

    public abstract void onAuthorized(String uid, int action, String token, String code);

    @Override
    public void onComplete(Platform p, int action, HashMap<String, Object> res) {
        String uid = p.getDb().getUserId();
        onAuthorized(uid, action, p.getDb().getToken(), uid);
    }

    @Override
    public void onError(Platform p, int action, Throwable t) {
    }

    @Override
    public void onCancel(Platform p, int action) {
    }
}
