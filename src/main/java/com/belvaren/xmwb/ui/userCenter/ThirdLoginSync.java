/*
 * When no session is logged in, rebuilds the user from the login record saved by UserLoginHelper
 * and installs it through saveUserEntity, flagging it as a third-party login when the record's
 * type is non-empty.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.model.entity.UserEntity;

public class ThirdLoginSync {
    public  void syncThirdLoginFlag() {
        if (!AppSession.isLoggedIn()) {
            String loginInfo = UserLoginHelper.getLoginInfo();
            if (!loginInfo.equals("")) {
                LoginBeen loginBeen = new Gson().fromJson(loginInfo, LoginBeen.class);
                // Gson returns null for a null or empty inner JSON string, and in that case
                // nothing is installed.
                UserEntity mUserEntity = new Gson().fromJson(loginBeen.getLoginSuccessJson(), UserEntity.class);
                if (mUserEntity != null) {
                    if (!TextUtils.isEmpty(loginBeen.getType())) {
                        mUserEntity.setXMWBApp_ThirdLogin(true);
                    } else {
                        mUserEntity.setXMWBApp_ThirdLogin(false);
                    }
                    UserLoginHelper.saveUserEntity(mUserEntity, "true");
                }
            }
        }
    }
}
