/*
 * Wraps one shared AsyncHttpClient for GET and POST requests and turns each reply into a single
 * CallBack result, either a payload string or a user-facing error message. getInstence builds the
 * client with the app's request timeout together with the singleton, so it must run before any
 * request method. Three methods parse the body as JSON, treat code "1" as success and return the
 * field named by data; otherwise they pass on the server's message field. Parse errors go through
 * getSuccessTryTipDate and HTTP failures through getFailureTryTipDate to choose the message shown.
 */
package com.belvaren.xmwb.common.util;

import android.content.Context;

import com.belvaren.xmwb.common.application.AppConstant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class HttpCilentUtil {
    private static Context context;
    private final static String TAG = HttpCilentUtil.class.getSimpleName();
    /**
     * This field is static and only assigned inside getInstence, so request methods depend on
     * getInstence having run first.
     */
    private static AsyncHttpClient client = null;
    private static HttpCilentUtil httpCilentUtil = null;

    /**
     * Synchronized so that concurrent first calls create exactly one client and one instance.
     */
    public synchronized static HttpCilentUtil getInstence() {
        if (httpCilentUtil == null) {
            client = new AsyncHttpClient();
            client.setTimeout(AppConstant.Request_Time_Out);
            httpCilentUtil = new HttpCilentUtil();
        }

        return httpCilentUtil;
    }

    private HttpCilentUtil() {
        super();
    }

    CallBack mCallBack;

    /**
     * Called when a reply arrived but could not be handled as expected. If the body contains the
     * text of an HTML redirect page, a fixed network-check message replaces the caller's text;
     * otherwise user_err_str comes back unchanged, and an empty one stays empty.
     */
    public String getSuccessTryTipDate(String response, String user_err_str) {
        String msg = user_err_str;
        if (response != null && response.indexOf("if you are not redirected click here") >= 0) {
            msg = "抱歉，请求失败，请检查网络是否可用！";
        } else if ("".equals(user_err_str)) {
            msg = "";
        }
        return msg;
    }

    /**
     * Checks run in priority order. An error message containing "timed out" wins over any status
     * code, then 408, then 500 and above, then 400 to 499, and the last two append the code. For
     * example, status 503 with error "Connection reset" gives the server-error message ending in
     * 503. Status 0 falls through all of these, so an empty user_err_str becomes the network-check
     * message, and any other value is kept.
     */
    public String getFailureTryTipDate(int statusCode, String user_err_str, String error) {
        String msg = user_err_str;
        if (error != null && error.indexOf("timed out") >= 0) {
            msg = "请求超时或者网络不可用，请重新操作！";
        } else if (statusCode == 408) {
            msg = "请求超时，请重新操作！";

        } else if (statusCode >= 500) {
            msg = "服务器遇到错误，无法完成请求！" + statusCode;
        } else if (statusCode >= 400) {
            msg = "抱歉，请求失败！" + statusCode;
        } else if ("".equals(user_err_str)) {
            msg = "抱歉，请求失败，请检查网络是否可用！";
        }
        return msg;
    }

    public void getdata(String Addr, final String user_err_str, final String data, CallBack callBack) {
        final CallBack mCallBack = callBack; // each call answers its own caller (the instance is shared)
        client.get(Addr, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] response) {
                // The body is decoded with the platform default charset.
                String res = new String(response);
                JSONObject resJSON;
                // getdata does not look at a code field. Any valid JSON body containing the data
                // key succeeds, while a missing key or non-JSON body reaches onFailure with the
                // fallback message.
                try {
                    resJSON = new JSONObject(res);
                    LogUtil.i("getdata==resJSON>", resJSON.toString());
                    mCallBack.onSuccess(resJSON.getString(data));
                } catch (Exception e) {
                    mCallBack.onFailure(getSuccessTryTipDate(res, user_err_str));
                    LogUtil.a(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                String error_str = "";
                if (error != null) {
                    error_str = error.getMessage();
                }
                mCallBack.onFailure(getFailureTryTipDate(statusCode, user_err_str, error_str));
                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });
    }


    public void get(String url, final String data, CallBack callBack) {
        final CallBack mCallBack = callBack; // each call answers its own caller (the instance is shared)
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] response) {
                String res = new String(response);
                JSONObject resJSON;
                try {
                    resJSON = new JSONObject(res);
                    LogUtil.i("get==resJSON>", resJSON.toString());
                    String code = resJSON.getString("code");
                    if ("1".equals(code)) {
                        // A null or empty data means the caller wants the whole raw body instead
                        // of one field.
                        if (data == null || "".equals(data))
                            mCallBack.onSuccess(res);
                        else
                            mCallBack.onSuccess(resJSON.getString(data));

                    } else {
                        // For a code other than "1", the server's message is reported. If that key
                        // is absent, getString throws, and the catch sends the fallback message
                        // instead.
                        String message = resJSON.getString("message");
                        mCallBack.onFailure(message);
                    }
                } catch (Exception e) {
                    mCallBack.onFailure(getSuccessTryTipDate(res, ""));
                    e.printStackTrace();
                    LogUtil.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                String error_str = "";
                if (error != null) {
                    error_str = error.getMessage();
                }
                mCallBack.onFailure(getFailureTryTipDate(statusCode, "", error_str));
                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });
    }


    /**
     * No JSON parsing happens here, so any successful HTTP reply is passed through as raw text,
     * even if its body reports an error code.
     */
    public void get(String url, CallBack callBack) {
        final CallBack mCallBack = callBack; // each call answers its own caller (the instance is shared)
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] response) {
                String res = new String(response);
                LogUtil.i("get==resJSON>", res);
                mCallBack.onSuccess(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                String error_str = "";
                if (error != null) {
                    error_str = error.getMessage();
                }
                mCallBack.onFailure(getFailureTryTipDate(statusCode, "", error_str));
                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }

        });
    }

    /**
     * Matches get(url, data, callBack), but sends params with the request and always uses data as
     * a key, with no whole-body option.
     */
    public void get(String url, RequestParams params, final String data, CallBack callBack) {
        final CallBack mCallBack = callBack; // each call answers its own caller (the instance is shared)
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] response) {
                String res = new String(response);
                JSONObject resJSON;
                try {
                    resJSON = new JSONObject(res);
                    LogUtil.i("get==resJSON>", resJSON.toString());
                    String code = resJSON.getString("code");
                    if ("1".equals(code)) {
                        mCallBack.onSuccess(resJSON.getString(data));
                    } else {
                        String message = resJSON.getString("message");
                        mCallBack.onFailure(message);
                    }
                } catch (Exception e) {
                    mCallBack.onFailure(getSuccessTryTipDate(res, ""));
                    LogUtil.a(TAG, e.getMessage());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                String error_str = "";
                if (error != null) {
                    error_str = error.getMessage();
                }
                mCallBack.onFailure(getFailureTryTipDate(statusCode, "", error_str));
                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }

        });
    }

    /**
     * params are sent as the POST body. user_err_str is the fallback message for both parse
     * failures and HTTP failures, and the reply is handled like the code-checked GET methods.
     */
    public void post(String url, RequestParams params, final String user_err_str, final String data, CallBack callBack) {
        final CallBack mCallBack = callBack; // each call answers its own caller (the instance is shared)
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] response) {
                String res = new String(response);
                JSONObject resJSON;
                try {
                    resJSON = new JSONObject(res);
                    LogUtil.i("post==resJSON>", resJSON.toString());
                    String code = resJSON.getString("code");
                    if ("1".equals(code)) {
                        mCallBack.onSuccess(resJSON.getString(data));
                    } else {
                        String message = resJSON.getString("message");
                        mCallBack.onFailure(message);
                    }
                } catch (Exception e) {
                    mCallBack.onFailure(getSuccessTryTipDate(res, user_err_str));
                    LogUtil.a(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                String error_str = "";
                if (error != null) {
                    error_str = error.getMessage();
                }
                mCallBack.onFailure(getFailureTryTipDate(statusCode, user_err_str, error_str));
                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });
    }


    /**
     * Each request normally ends in one of these calls. If the caller's onSuccess throws inside a
     * handler's try block, the catch then also calls onFailure for the same request.
     */
    public interface CallBack {
        void onSuccess(String data);

        void onFailure(String msg);
    }
}
