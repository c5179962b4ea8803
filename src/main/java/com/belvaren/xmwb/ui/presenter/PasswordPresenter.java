/*
 * Sends SMS-code and password-change requests to the service URL and reports replies through a
 * CommentCallback. onCommentReply gets the JSON with 0 for the code request or 1 for the change.
 * onCommentSuccess gets any failure message.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;
import android.os.CountDownTimer;

import com.google.gson.Gson;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.CommentCallback;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PasswordPresenter extends BasePresenter<CommentCallback> {

    public PasswordPresenter(CommentCallback view) {
        super(view);
    }

    /**
     * The request always carries type 3 and platform 1, whatever the caller passes. Both callbacks
     * call timer.onFinish and then cancel the timer, so the countdown ends as soon as the server
     * replies.
     */
    public void sendSmsCode(String userName, String codeId, Activity activity, final CountDownTimer timer) {
        AppSession.getInstance().showProgress(activity, "正在发送...");
        Gson gson = new Gson();
        Map<String, Object> data = new HashMap<>();
        data.put("mobile", userName);
        data.put("type", 3);
        data.put("platform", 1);
        PhprpcClient phprpcClient = new PhprpcClient(activity) {
            @Override
            public void onSuccess(String json) {
                LogUtils.printAssert("json==" + json);
                AppSession.getInstance().dismissProgress();
                view.onCommentReply(json, 0);
                timer.onFinish();
                timer.cancel();
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.printAssert("msg==" + msg);
                AppSession.getInstance().dismissProgress();
                view.onCommentSuccess(msg);
                timer.onFinish();
                timer.cancel();
            }
        };
        phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data), "pushCode", "");
    }


    public void updatePassword(Activity activity, final String userName, final String oldPass
            , final String newPass, final String code) {
        UserEntity user = AppSession.getInstance().user;
        // Without a signed-in user the method returns before showing progress or sending anything.
        // The ordered map writes uid, mobile, old password, new password and SMS code in that
        // order.
        if (user != null) {
            AppSession.getInstance().showProgress(activity, "正在请求...");
            Gson gson = new Gson();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("XMWBApp_Uid", user.getXMWBApp_Uid());
            data.put("mobile", userName);
            // The password key carries the old password and repassword carries the new one.
            data.put("password", oldPass);
            data.put("repassword", newPass);
            data.put("smsCode", code);
            PhprpcClient phprpcClient = new PhprpcClient(activity) {
                @Override
                public void onSuccess(String json) {
                    LogUtils.printAssert("json==" + json);
                    AppSession.getInstance().dismissProgress();
                    view.onCommentReply(json, 1);
                }

                @Override
                public void onFailure(String msg) {
                    AppSession.getInstance().dismissProgress();
                    view.onCommentSuccess(msg);
                }
            };
            phprpcClient.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(data), "updatePassword", "");
        }
    }
}
