/*
 * Keeps login state in two places: the in-memory AppSession, which holds a logged-in flag and a
 * user object, and a preferences store. The store holds a JSON login record under "LoginInfo",
 * plus separate username and password keys. The record nests the user as a JSON string inside
 * LoginBeen, so readers parse twice and writers serialize the user first, then the record. An
 * empty "LoginInfo" string means there is no saved login: clearLoginState writes it, and
 * updateLoginInfo and ThirdLoginSync check for it. Methods that wrap preference or session access
 * in try blocks log and swallow their failures.
 */
package com.belvaren.xmwb.ui.userCenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.model.bean.LoginBeen;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.util.ActivityTransitions;
import com.belvaren.xmwb.util.AesUtils;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PrefsHelper;

public class UserLoginHelper {

    private static long lastLoginTime = 0;
    public static    String TAG           = UserLoginHelper.class.getSimpleName();
    /**
     * Returns true at once when logged in. Otherwise it opens UserLoginActivity for a result with
     * request code 2000 and returns false, so the caller should drop the action and let its
     * onActivityResult handle the outcome.
     */
    public static boolean checkLogin(Activity mActivity) {
        if (AppSession.isLoggedIn()) {
            return true;
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, UserLoginActivity.class);
        mActivity.startActivityForResult(intent, 2000);
        ActivityTransitions.applyForwardTransition(mActivity);
        return false;
    }

    public static String getUserId() {
        return AppSession.getUid();
    }


    /**
     * Touches memory only: it marks the session logged in and stores the given object by
     * reference, so later edits to that object show in the session. On an exception the state is
     * cleared and false is returned.
     */
    public static boolean saveUserEntity(UserEntity data,
                                         String loggedInFlag) {
        boolean result = true;
        try {
            AppSession.getInstance().loggedIn = true;
            AppSession.getInstance().user = data;
            LogUtils.printAssert("已经保存userentity==" + AppSession.getInstance().user);
        } catch (Exception e) {
            LogUtils.printAssert("进入异常情况");
            clearLoginState();
            result = false;
            LogUtils.printTagged(TAG, e.getMessage());
        }
        return result;
    }



    /**
     * Resets memory to a blank UserEntity and overwrites the saved record with "", which the
     * record readers treat as logged out.
     */
    public static boolean clearLoginState() {
        boolean result = false;
        try {
            AppSession.getInstance().loggedIn = false;
            AppSession.getInstance().user = new UserEntity();
            saveLoginInfo("");
            result = true;
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
        return result;
    }

    public static void saveCredentials(
            String username,
            String password
    ) {
        try {
            PrefsHelper ph = PrefsHelper.getInstance();
            ph.putString("username", username);
            ph.putString("password", password);
            ph.commit();
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
    }


    public static void saveLoginInfo(String logininfo) {
        try {
            PrefsHelper ph = PrefsHelper.getInstance();
            ph.putString("LoginInfo", logininfo);
            ph.commit();
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
    }


    /**
     * 更新本地保存的部分登录数据
     * 1.密码
     * 2.昵称
     * 3.邀请人
     * 4.最后一次登陆时间设为当前时间，其他不变
     * 性别参数目前不做修改
     */
    public static void updateLoginInfo( String pwdmd5,String nickname,String sex,String inviteperson) {
        try {
            // An absent or empty record makes the whole update a no-op.
            String loginInfo = getLoginInfo();
            if (!"".equals(loginInfo)) {
                LoginBeen loginBeen = new Gson().fromJson(loginInfo, LoginBeen.class);
                UserEntity mUserEntity = new Gson().fromJson(loginBeen.getLoginSuccessJson(), UserEntity.class);
                // The user is installed before it is edited, and saveUserEntity keeps the same
                // object, so the nickname and invite changes below also reach the session.
                boolean result = UserLoginHelper.saveUserEntity(mUserEntity, "true");
                if (result) {
                    if(!TextUtils.isEmpty(pwdmd5)){
                        loginBeen.setPassword(AesUtils.encrypt(pwdmd5, "YOUR_AES_KEY_123"));
                    }
                    if(!TextUtils.isEmpty(nickname)){
                        mUserEntity.setXMWBApp_UnickName(nickname);
                    }
                    if(!TextUtils.isEmpty(sex)){
                    }
                    if(!TextUtils.isEmpty(inviteperson)){
                        mUserEntity.setInvitatePerson(inviteperson);
                    }
                    // The login time is refreshed on every call that finds a record, even when all
                    // arguments are empty.
                    loginBeen.setLastlogintime(System.currentTimeMillis());
                    Gson gson = new Gson();
                    // The inner user JSON must be rewritten before the outer record is serialized;
                    // otherwise the saved record would keep the old user.
                    loginBeen.setLoginSuccessJson(gson.toJson(mUserEntity));
                    saveLoginInfo(gson.toJson(loginBeen));
                    // Copies the record's login name and current password into the separate
                    // credential keys.
                    UserLoginHelper.saveCredentials(loginBeen.getLoginname(), loginBeen.getPassword());
                }
            }
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
    }


    /**
     * Returns "" when nothing is stored or the read fails, which is why callers compare the result
     * against "".
     */
    public static String getLoginInfo() {
        String result = "";
        try {
            PrefsHelper ph = PrefsHelper.getInstance();
            result = ph.getString("LoginInfo", "");
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
        return result;
    }


    public static String getUsername() {
        String result = "";
        try {
            PrefsHelper ph = PrefsHelper.getInstance();
            result = ph.getString("username", "");
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
        return result;
    }

    public static String getPassword() {
        String result = "";
        try {
            PrefsHelper ph = PrefsHelper.getInstance();
            result = ph.getString("password", "");
        } catch (Exception e) {
            LogUtils.printTagged(TAG, e.getMessage());
        }
        return result;
    }

}
