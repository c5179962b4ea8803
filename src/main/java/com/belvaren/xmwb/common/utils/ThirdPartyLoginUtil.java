/*
 * Signs a user in with a WeChat, Weibo or QQ identity by sending the openid, an MD5 of the openid
 * joined with SNS_SALT, the access token and a server platform number to the user service's
 * checkForSNS method. On status 1 the reply's message is parsed into a UserEntity, flagged as a
 * third-party login and saved through UserLoginStore, and the activity finishes with the login
 * result code. Any other reply or a request failure is shown as a toast, and both callbacks
 * dismiss the shared progress dialog.
 */
package com.belvaren.xmwb.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.xmwb.activity.user_login.UserLoginStore;
import com.belvaren.xmwb.common.application.AppConstant;
import com.belvaren.xmwb.common.application.MyApplication;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.util.Md5Utils;
import com.belvaren.xmwb.util.PhprpcClient;

/**
 * Sign-in with a third-party account: the platform's id and token go to checkForSNS of the user service
 * (platform 4 WeChat, 5 Weibo, 3 QQ). A known account is signed in and the screen closes; otherwise the server's
 * message is shown.
 */
public class ThirdPartyLoginUtil {
    private static final String SNS_SALT = "newsapp.example";

    /** type: 0 WeChat, 1 Weibo, 2 QQ. */
    public static void login(final Activity activity, final Context context, String code, String token, int type,
                             String name) {
        // Maps the caller's type to the server's platform number, e.g. type 1 gives 5; any value
        // other than 0 or 1, not only 2, gives 3.
        int platform = type == 0 ? 4 : type == 1 ? 5 : 3;
        JSONObject req = new JSONObject();
        req.put("openid", code);
        req.put("token", Md5Utils.md5(code + SNS_SALT));
        req.put("accesstoken", token);
        req.put("platform", platform);
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                MyApplication.NoticeHelper.builder.dismissDialog();
                JSONObject reply = JSONObject.parseObject(result);
                if (reply != null && reply.getIntValue("status") == 1) {
                    UserEntity user = JSONObject.parseObject(reply.getString("message"), UserEntity.class);
                    user.setXMWBApp_ThirdLogin(true);
                    UserLoginStore.saveUser(user, "true");
                    activity.setResult(AppConstant.resultCode_UserLoginActivity);
                    activity.finish();
                } else {
                    ToastUtil.show(reply == null ? "登录失败" : reply.getString("message"));
                }
            }

            @Override
            public void onFailure(String result) {
                MyApplication.NoticeHelper.builder.dismissDialog();
                ToastUtil.show(result);
            }
        }.requestAndExecute(AppConstant.XM_USER, req.toJSONString(), "checkForSNS", "");
    }

    /**
     * Checks for the QQ app by asking the package manager for its package; a NameNotFoundException
     * means it is not installed.
     */
    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
