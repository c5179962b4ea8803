/*
 * Sends a nickname change for the logged-in user and passes the raw result to the ClickCallback
 * with code 1. If there is no session user, nothing happens at all: no progress dialog, no request
 * and no callback. A failure is shown as a toast after the base client's own failure handling has
 * run, and it is never passed to the view.
 */
package com.belvaren.xmwb.ui.presenter;

import android.app.Activity;

import com.google.gson.Gson;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.ui.base.BasePresenter;
import com.belvaren.xmwb.ui.callback.ClickCallback;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;

import java.util.LinkedHashMap;

public class NicknamePresenter extends BasePresenter<ClickCallback> {
    boolean enabled = true, pending = false;

    public NicknamePresenter(ClickCallback view) {
        super(view);
    }

    /**
     * 修改昵称
     */
    public void updateNickname(final String name, final Activity activity) {
        UserEntity user = AppSession.getInstance().user;
        if (user != null) {
            Gson gson = new Gson();
            // LinkedHashMap keeps the user id ahead of the new nickname in the serialized JSON.
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("XMWBApp_Uid", user.getXMWBApp_Uid());
            map.put("newnickname", name);
            AppSession.getInstance().showProgress(activity, "正在发送...");
            new PhprpcClient(activity) {
                @Override
                public void onSuccess(String result) {
                    LogUtils.printAssert("json=" + result);
                    // The view is told of success before the progress dialog is dismissed.
                    view.onItemClick(result, 1);
                    AppSession.getInstance().dismissProgress();
                }

                @Override
                public void onFailure(String msg) {
                    // The base client's failure handling runs first, then the message is shown as
                    // a plain toast.
                    super.onFailure(msg);
                    UiUtils.showToast(msg);
                    AppSession.getInstance().dismissProgress();
                }
            }.requestAndShow(ApiUrls.regServiceUrl, gson.toJson(map), "updateNickName", "");
        }

    }
}
