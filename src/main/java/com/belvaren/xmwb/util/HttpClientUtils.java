/*
 * Shares one AsyncHttpClient with a fixed timeout and turns JSON envelope responses into
 * HttpCallback success or failure. getJson expects a string "code" of "1" and passes on the field
 * named by key. postJson expects an integer "status" of 1 and passes on "message". Transport
 * errors and unparsable bodies become user-facing text through buildErrorMessage and
 * buildParseErrorMessage. getInstance must be called before any request, since it creates the
 * client.
 */
package com.belvaren.xmwb.util;

import com.belvaren.xmwb.api.ApiUrls;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class HttpClientUtils {
    private static AsyncHttpClient client = null;
    HttpCallback callback;
    private static HttpClientUtils instance = null;

    public interface HttpCallback {
        void onSuccess2(String resJSON);

        void onFailure2(String msg);
    }

    public synchronized static HttpClientUtils getInstance() {
        // The client and the instance are created together on the first call, so instance is null
        // until then.
        if (client == null) {
            client = new AsyncHttpClient();
            // 设置超时
            client.setTimeout(ApiUrls.timeoutMs);

            instance = new HttpClientUtils();
        }
        return instance;
    }

    private HttpClientUtils() {

    }

    public void getJson(String url, RequestParams params, final String key, final HttpCallback callback) {
        this.callback = callback;
        // The final local is captured by the handler, so each request reports to its own callback
        // even after a later call overwrites the field.
        final HttpCallback requestCallback = callback;
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] respArray) {
                String resJSON1 = new String(respArray);
                JSONObject resJSON;
                try {
                    resJSON = new JSONObject(resJSON1);
                    LogUtils.info("get==resJSON>", resJSON.toString());
                    String status = resJSON.getString("code");
                    // For example, {"code":"1","data":"x"} with key "data" delivers "x"; a missing
                    // field throws, and the catch reports buildParseErrorMessage with an empty
                    // tip, usually "".
                    if ("1".equals(status)) {
                        requestCallback.onSuccess2(resJSON.getString(key));
                    } else {
                        requestCallback.onFailure2(resJSON.optString("message"));
                    }
                } catch (Exception e) {
                    requestCallback.onFailure2(buildParseErrorMessage(resJSON1, ""));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorArray, Throwable throwable) {
                String errorText = (throwable != null) ? throwable.getMessage() : "";
                requestCallback.onFailure2(buildErrorMessage(statusCode, "", errorText));
            }
        });
    }

    /**
     * status - 请求状态，1表示正常 message - 提示消息
     */
    public void postJson(String url, RequestParams params, final String key, String nullTip, final HttpCallback callback) {
        this.callback = callback;
        final HttpCallback requestCallback = callback;
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] respArray) {
                // The key argument is used as the fallback text passed to both error builders.
                String resJSON1 = new String(respArray);

                LogUtils.printTagged("result", "res\n" + resJSON1);
                JSONObject resJSON;
                try {
                    resJSON = new JSONObject(resJSON1);
                    int status = resJSON.getInt("status");
                    if (status == 1) {
                        // The success payload is always the "message" field, not a field named by
                        // key.
                        requestCallback.onSuccess2(resJSON.getString("message"));
                    } else {
                        String message = resJSON.getString("message");
                        requestCallback.onFailure2(message);
                    }
                } catch (Exception e) {
                    requestCallback.onFailure2(buildParseErrorMessage(resJSON1, key));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorArray, Throwable throwable) {
                String errorText = (throwable != null) ? throwable.getMessage() : "";
                requestCallback.onFailure2(buildErrorMessage(statusCode, key, errorText));
            }
        });
    }

    /**
     * Checks run in order: timeout text first, then 408, then 500 and above, then 400 and above;
     * otherwise nullTip is kept, or replaced by the network hint when it is empty. For example,
     * status 503 gives the server-error text followed by 503.
     */
    public String buildErrorMessage(int statusCode, String nullTip, String errorText) {
        String message = nullTip;
        if (errorText != null && errorText.indexOf("timed out") >= 0)
            message = "请求超时或者网络不可用，请重新操作！";
        else if (statusCode == 408)
            message = "请求超时，请重新操作！";
        else if (statusCode >= 500)
            message = "服务器遇到错误，无法完成请求！" + statusCode;
        else if (statusCode >= 400)
            message = "抱歉，请求失败！" + statusCode;
        else if ("".equals(nullTip)) {
            message = "抱歉，请求失败，请检查网络是否可用！";
        }
        return message;
    }

    /**
     * Only a body containing the redirect notice yields the network hint; anything else returns
     * nullTip unchanged.
     */
    public String buildParseErrorMessage(String resJSON1, String nullTip) {
        String message = nullTip;
        if (resJSON1 != null && resJSON1.indexOf("if you are not redirected click here") >= 0)
            message = "抱歉，请求失败，请检查网络是否可用！";
        else if ("".equals(nullTip)) {
            message = "";
        }
        return message;
    }
}
