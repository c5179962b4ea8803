/*
 * Account requests to the server, built on HttpClient. Sign-in and location updates post the given
 * parameters, the action list is fetched with the signed-in user's parameters, and automatic
 * sign-in is handed to UserUtil. onSuccess and onFailure are empty here, so a caller overrides
 * them to see a reply.
 */
package com.belvaren.xmwb.common.bll;

import android.app.Activity;

import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.loopj.android.http.RequestParams;

/**
 * Account calls of the community REST service: sign-in, automatic sign-in with the kept account, the user's action
 * list and kept places.
 */
public class bll_user extends HttpClient {
    protected final Activity activity;

    public bll_user(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String json) {
    }

    @Override
    public void onFailure(String msg) {
    }

    public void userLoginSubmit(RequestParams params, String data, String failHint, boolean showLoading) {
        post(UrlUtility.getUserLoginUrl(), params, failHint, data);
    }

    /** Signs in again with the kept account (UserUtil). */
    public void userAutoLoginSubmit() {
        // Makes no request through this object's HttpClient; it passes the activity and an empty
        // string to UserUtil.modUserInfo.
        UserUtil.modUserInfo(activity, "");
    }

    public void getUserAcionList(int index, int pageSize) {
        get(UrlUtility.getUserAcionListUrl(index, pageSize), UserUtil.getLoginUserParams(), "data");
    }

    public void userModUserLocation(RequestParams params, String data, String failHint) {
        post(UrlUtility.getModUserLocationUrl(), params, failHint, data);
    }
}
