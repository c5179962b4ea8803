package com.belvaren.xmwb.common.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.belvaren.xmwb.activity.user_login.UserUtil;
import com.belvaren.xmwb.common.entity.LoginBeen;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.google.gson.Gson;

/**
 * The sign-in state at start and on return to a screen: checkState/update restore the kept sign-in (the reply of
 * the last login) and refresh it with the server; autoLogin/resetState sign in again with the kept account.
 */
public class LoginStateHelper {
    private final Activity activity;

    public LoginStateHelper(Activity activity) {
        this.activity = activity;
    }

    public void checkState() {
        String json = UserUtil.getUserLoginJson();
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            LoginBeen login = new Gson().fromJson(json, LoginBeen.class);
            if (login != null && !TextUtils.isEmpty(login.getLoginSuccessJson())) {
                UserEntity user = new Gson().fromJson(login.getLoginSuccessJson()
                        .replace("\"locations\":\"\"", "\"locations\":[]"), UserEntity.class);
                UserUtil.userLoginSuccess(user, "true");
            }
        } catch (Exception e) {
            return;
        }
        autoLogin();
    }

    public void update() {
        checkState();
    }

    public void autoLogin() {
        if (!TextUtils.isEmpty(UserUtil.getUserLoginJson())) {
            UserUtil.modUserInfo(activity, "");
        }
    }

    public void resetState() {
        autoLogin();
    }
}
