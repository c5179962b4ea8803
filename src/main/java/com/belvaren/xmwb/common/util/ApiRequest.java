package com.belvaren.xmwb.common.util;

import android.app.Activity;

import com.belvaren.xmwb.util.PhprpcClient;

/**
 * A PHPRPC call of the middle version's screens (util.PhprpcClient): request and execute both hand the reply's message
 * to onSuccess when its status is 1, else to onFailure.
 */
public class ApiRequest extends PhprpcClient {

    public ApiRequest(Activity activity) {
        super(activity);
    }

    public void request(String url, String json, String function, String hint) {
        requestAndShow(url, json, function, hint);
    }

    public void execute(String url, String json, String function, String hint) {
        requestAndShow(url, json, function, hint);
    }
}
