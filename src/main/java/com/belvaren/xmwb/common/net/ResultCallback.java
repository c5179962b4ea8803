package com.belvaren.xmwb.common.net;

import android.app.Activity;

import com.belvaren.xmwb.common.util.HttpClient;

/**
 * One call of the community service whose outcome the screen handles (common.util.HttpClient): post(url, params,
 * failHint, field) gives onSuccess the field of a reply with code "1", else onFailure the message.
 */
public abstract class ResultCallback extends HttpClient {

    public ResultCallback(Activity activity) {
        super(activity);
    }

    @Override
    public abstract void onSuccess(String str);

    @Override
    public abstract void onFailure(String str);
}
