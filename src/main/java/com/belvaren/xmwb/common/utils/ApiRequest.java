/*
 * Three entry points over the inherited client: send and request both call requestAndShow, while
 * fetch calls requestAndExecute.
 */
package com.belvaren.xmwb.common.utils;

import android.app.Activity;

import com.belvaren.xmwb.util.PhprpcClient;

/**
 * A PHPRPC call (util.PhprpcClient): send and request hand the reply's message to onSuccess when its status is 1,
 * else to onFailure; fetch hands the raw reply ({status, message}) to onSuccess.
 */
public class ApiRequest extends PhprpcClient {

    public ApiRequest(Activity activity) {
        super(activity);
    }

    public void send(String url, String json, String function, String hint) {
        requestAndShow(url, json, function, hint);
    }

    public void request(String url, String json, String function, String hint) {
        requestAndShow(url, json, function, hint);
    }

    public void fetch(String url, String json, String function, String hint) {
        // Only fetch leaves checking the reply's status to the caller.
        requestAndExecute(url, json, function, hint);
    }
}
