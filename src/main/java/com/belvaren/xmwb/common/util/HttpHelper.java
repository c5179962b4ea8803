package com.belvaren.xmwb.common.util;

import com.loopj.android.http.RequestParams;

/**
 * Uploads (multipart POST) to the middle version's REST host; the reply is read like HttpCilentUtil.post's:
 * code "1" hands on the value under the given key, any other code its message.
 */
public class HttpHelper {

    private static final HttpHelper INSTANCE = new HttpHelper();

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public void upload(String url, RequestParams params, String userErr, String key, Callback callback) {
        HttpCilentUtil.getInstence().post(url, params, userErr, key, callback);
    }

    public interface Callback extends HttpCilentUtil.CallBack {
    }
}
