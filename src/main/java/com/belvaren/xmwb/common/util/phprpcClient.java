/*
 * Exposes the inherited requestAndShow as phprpcExecute, with the same four arguments in the same
 * order. Subclasses supply the callbacks.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.util.PhprpcClient;

/**
 * The PHPRPC client under the name the middle version uses: phprpcExecute is requestAndShow of util.PhprpcClient
 * (status 1 gives onSuccess(message), anything else onFailure(message)).
 */
public class phprpcClient extends PhprpcClient {

    public phprpcClient(Activity activity) {
        super(activity);
    }

    public void phprpcExecute(String url, String json, String function, String hint) {
        requestAndShow(url, json, function, hint);
    }
}
