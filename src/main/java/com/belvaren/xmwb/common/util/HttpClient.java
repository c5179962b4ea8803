/*
 * Wraps one shared AsyncHttpClient and turns each reply into a call of the overridable
 * onSuccess(String) or onFailure(String) hooks, which callers override in an anonymous subclass.
 * Each request method gives the URL to the shared client with a handler that parses the body as
 * JSON, checks its "code" field against "1", and passes on either the named field or the server's
 * "message". Error replies and unparseable bodies are turned into user-facing tips by
 * getFailureTryTipDate and getSuccessTryTipDate. Replies that signal an expired login go through
 * getLoginOut and, when an Activity was given, to the login prompt instead of onFailure. The
 * default onFailure toasts through the Context field, which only the Context constructor sets.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;
import android.content.Context;

import com.belvaren.xmwb.R;
import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class HttpClient {
    private Activity mActivity;
    /**
     * Static, so every HttpClient instance shares one client and its timeout; each constructor
     * reassigns it to the same object that getInstence returns.
     */
    private static AsyncHttpClient client;

    /**
     * Creates the shared client on first use and applies the timeout from AppConstant only at
     * creation; later calls return the existing client unchanged.
     */
    public synchronized AsyncHttpClient getInstence() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setTimeout(AppConstant.Request_Time_Out);
        }
        return client;
    }

    private static final String TAG = HttpClient.class.getSimpleName();

    /**
     * With this constructor context stays null, so the default onFailure skips its fallback toast
     * for an empty message; mActivity lets get and post show the login prompt.
     */
    public HttpClient(Activity mActivity) {
        super();
        client = getInstence();
        this.mActivity = mActivity;
    }

    /**
     * With this constructor mActivity stays null, so replies asking for a new login reach
     * onFailure with the server message instead of the login prompt.
     */
    public HttpClient(Context context) {
        super();
        client = getInstence();
        this.context = context;
    }

    private Context context;

    /**
     * 请求成功但解析失败后，走这里,默认提示信息
     *
     * @param response     服务器返回内容
     * @param user_err_str 默认提示信息
     *
     * @return 提示信息
     */

    public String getSuccessTryTipDate(String response, String user_err_str) {
        // Returns user_err_str unchanged unless the body contains the redirect-page phrase, in
        // which case a check-your-network tip replaces it; a null response also returns the
        // caller's tip as given.
        if (response != null) {
            if (response.indexOf("if you are not redirected click here") >= 0)
                user_err_str = "抱歉，请求失败，请检查网络是否可用！";
        } else {
            if ("".equals(user_err_str)) {
            }
        }
        return user_err_str;
    }

    /**
     * Returns true and logs the user out when code is "2", or when msg contains "请重新登录" or "尚未登录"
     * at an index above 0. Example: code "0" with msg "登录过期，请重新登录" finds the phrase at index 5,
     * logs out and returns true; code "0" with a null msg returns false and does not log out.
     */
    public static boolean getLoginOut(String code,String msg) {
        boolean result = true;
        if ("2".equals(code)) {
            UserUtil.userLoginOut();
        }else {
            if (msg != null) {
                if (msg.indexOf("请重新登录") > 0) {
                    UserUtil.userLoginOut();
                } else if (msg.indexOf("尚未登录") > 0) {
                    UserUtil.userLoginOut();
                }else{
                    result = false;
                }
            }else {
                result = false;
            }
        }
        return result;
    }

    /**
     * 请求失败后，走这里
     *
     * @param statusCode   状态码
     * @param user_err_str 默认提示信息
     * @param error        错误信息
     *
     * @return 提示信息
     */
    public String getFailureTryTipDate(int statusCode, String user_err_str, String error) {
        // A "timed out" error message wins over the status code. Otherwise 408 gives the timeout
        // tip, while 4xx, 5xx and 0 give the generic poor-network tip. For other codes, such as
        // 200 or 302, the caller's tip is kept unless it is the empty string, which is replaced by
        // the generic tip.
        if (error != null && error.indexOf("timed out") >= 0) {
            user_err_str = "请求超时，请重新操作！";
        } else {
            if (statusCode == 408) {
                user_err_str = "请求超时，请重新操作！";
            } else if (statusCode >= 500) {
                user_err_str = "网络不佳";
            } else if (statusCode >= 400) {
                user_err_str = "网络不佳";
            } else {
                if (statusCode != 0) {
                    if ("".equals(user_err_str)) {
                        user_err_str = "网络不佳";
                    }
                } else {
                    user_err_str = "网络不佳";
                }
            }
        }
        return user_err_str;
    }


    /**
     * A data key of "result" or "sign" is read straight from the reply without checking "code".
     * Any other key needs code "1", or else the server message goes to onFailure. A missing field
     * or a non-JSON body throws into the catch, which reports the tip that getSuccessTryTipDate
     * builds from user_err_str.
     */
    public void getdata(String url, final String user_err_str, final String data) {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // new String(byte[]) decodes the body with the platform default charset.
                String res = new String(response);
                JSONObject resJSON = null;
                try {
                    resJSON = new JSONObject(res);
                    if ("result".equals(data) || "sign".equals(data)) {
                        HttpClient.this.onSuccess(resJSON.getString(data));
                    } else if ("1".equals(resJSON.getString("code"))) {
                        HttpClient.this.onSuccess(resJSON.getString(data));
                    } else {
                        String message = resJSON.getString("message");
                        HttpClient.this.onFailure(message);
                    }
                } catch (Exception e) {
                    HttpClient.this.onFailure(getSuccessTryTipDate(res, user_err_str));
                    LogUtil.a(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Starts empty so that a null Throwable still gives a non-null string for the
                // timeout check in getFailureTryTipDate.
                String error_str = "";
                if (error != null)
                    error_str = error.getMessage();

                HttpClient.this.onFailure(getFailureTryTipDate(statusCode, user_err_str, error_str));

                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });

    }

    /**
     * Only code "1" delivers the field named by data. For other codes a true result from
     * getLoginOut diverts to the login prompt, but only when an Activity was given; in every other
     * case the message goes to onFailure.
     */
    public void get(String url, final String data) {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                JSONObject resJSON = null;
                try {
                    resJSON = new JSONObject(res);
                    String code = resJSON.getString("code");
                    if ("1".equals(code)) {//返回正确时才执行接下来的操作
                        HttpClient.this.onSuccess(resJSON.getString(data));
                    } else {
                        String message = resJSON.getString("message");
                        //登录过期或请重新登录登录过期，需重新登录
                        if (getLoginOut(code,message)&&mActivity != null) {
                            // onFailure is not called on this branch, so the loading toast is
                            // hidden here directly before the login prompt.
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            UserUtil.tipUserLogin(mActivity, message);
                        } else {
                            HttpClient.this.onFailure(message);
                        }
                    }
                } catch (Exception e) {
                    // The empty default tip means a parse failure on an ordinary body reaches
                    // onFailure as "", so the default handler falls back to the network_no string
                    // when a Context is set.
                    HttpClient.this.onFailure(getSuccessTryTipDate(res, ""));
                    LogUtil.a(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                String error_str = "";
                if (error != null)
                    error_str = error.getMessage();

                HttpClient.this.onFailure(getFailureTryTipDate(statusCode, "", error_str));
                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });

    }

    /**
     * Passes the raw body to onSuccess without parsing or any code check, so an expired login is
     * not detected on this path.
     */
    public void get(String url) {
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                HttpClient.this.onSuccess(res);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                String error_str = "";
                if (error != null)
                    error_str = error.getMessage();

                HttpClient.this.onFailure(getFailureTryTipDate(statusCode, "", error_str));

                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });
    }


    /**
     * Same flow as get(url, data); the client appends params to the URL as the query string.
     */
    public void get(String url, RequestParams params, final String data) {
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String res = new String(response);
                JSONObject resJSON = null;
                try {
                    resJSON = new JSONObject(res);
                    String code = resJSON.getString("code");
                    if ("1".equals(code)) {//返回正确时才执行接下来的操作
                        HttpClient.this.onSuccess(resJSON.getString(data));
                    } else {
                        String message = resJSON.getString("message");
                        //登录过期或请重新登录登录过期，需重新登录
                        if (getLoginOut(code,message)&&mActivity != null) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            UserUtil.tipUserLogin(mActivity, message);
                        } else {
                            HttpClient.this.onFailure(message);
                        }
                    }
                } catch (Exception e) {
                    HttpClient.this.onFailure(getSuccessTryTipDate(res, ""));
                    LogUtil.a(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                String error_str = "";
                if (error != null)
                    error_str = error.getMessage();

                HttpClient.this.onFailure(getFailureTryTipDate(statusCode, "", error_str));

                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });

    }


    /**
     * The caller's handler receives the raw bytes, and neither onSuccess nor onFailure of this
     * class is called.
     */
    public void get(String uString, BinaryHttpResponseHandler bHandler) {

        client.get(uString, bHandler);

    }

    /**
     * A null or empty data key sends the whole reply body to onSuccess; otherwise only that field
     * is sent. Code, login and failure handling follow get(url, data), but parse and network
     * failures start from user_err_str as the default tip.
     */
    public void post(String url, RequestParams params, final String user_err_str, final String data) {
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String res = new String(response);

                JSONObject resJSON = null;
                try {
                    resJSON = new JSONObject(res);
                    String code = resJSON.getString("code");
                    if ("1".equals(code)) {//返回正确时才执行接下来的操作
                        if (data == null || "".equals(data)) {
                            HttpClient.this.onSuccess(res);
                        } else {
                            HttpClient.this.onSuccess(resJSON.getString(data));
                        }
                    } else {
                        String message = resJSON.getString("message");
                        //登录过期或请重新登录登录过期，需重新登录
                        if (getLoginOut(code,message)&&mActivity != null) {
                            MyApplication.ToastMgr.builder.hideToastLoading();
                            UserUtil.tipUserLogin(mActivity, message);
                        } else {
                            HttpClient.this.onFailure(message);
                        }
                    }
                } catch (Exception e) {
                    HttpClient.this.onFailure(getSuccessTryTipDate(res, user_err_str));
                    LogUtil.a(TAG, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {

                String error_str = "";
                if (error != null)
                    error_str = error.getMessage();
                HttpClient.this.onFailure(getFailureTryTipDate(statusCode, user_err_str, error_str));

                LogUtil.a(TAG, "状态码：" + statusCode);
                LogUtil.a(TAG, error.getMessage());
            }
        });
    }

    /**
     * Empty hook that callers override; it receives either one field of the reply or the whole
     * body, depending on which request method was used.
     */
    public void onSuccess(String json) {
    }

    /**
     * A non-empty msg is toasted as given. A null or empty msg falls back to the network_no
     * resource, which needs context, so an instance built from an Activity shows nothing in that
     * case.
     */
    public void onFailure(String msg) {
        if (msg != null && !"".equals(msg))
            ToastUtil.showToast_new(context, msg, R.mipmap.failed_alert);
        else if (context != null)
            ToastUtil.showToast_new(context, ResUtil.getString(context, R.string.network_no), R.mipmap.failed_alert);
    }

}
