/*
 * Gives subclasses a request method that passes its four arguments unchanged to the inherited
 * requestAndShow. Subclasses then only supply the two abstract callbacks that receive the outcome
 * of the reply.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.util.PhprpcClient;

/**
 * A PHPRPC call with a JSON argument (e.g. the comment of a xinmin article): request is requestAndShow of
 * util.PhprpcClient (status 1 gives onSuccess(message), anything else onFailure(message)).
 */
public abstract class JsonPostTask extends PhprpcClient {

    public JsonPostTask(Activity activity) {
        super(activity);
    }

    public void request(String url, String json, String function, String hint) {
        requestAndShow(url, json, function, hint);
    }

    @Override
    public abstract void onSuccess(String result);

    @Override
    public abstract void onFailure(String msg);
}
