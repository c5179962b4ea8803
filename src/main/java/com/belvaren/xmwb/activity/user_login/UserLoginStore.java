/*
 * Static helpers over SPUtil's preferences. Each write chains putString calls and ends with one
 * commit, and reads fall back to "" when a key is absent. The two-name methods are aliases that
 * route to updateUserInfo and getUserParams, so each behaviour lives in one place.
 */
package com.belvaren.xmwb.activity.user_login;

import com.loopj.android.http.RequestParams;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.util.SPUtil;

/**
 * The kept sign-in of the middle version, in the app preferences: the encrypted account and password of the login
 * form, the news token and mobile, the serialised login, and request parameters carrying the signed-in user.
 */
public class UserLoginStore {
    private static final String KEY_ACCOUNT = "login_account";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_TOKEN = "newstoken";
    private static final String KEY_MOBILE = "mobilenumber";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_NICKNAME = "login_nickname";
    private static final String KEY_ICON = "login_icon";

    /** Forgets the kept sign-in. */
    public static void clear() {
        SPUtil sp = SPUtil.getInstance();
        // Keys are overwritten with "" rather than removed, so the getters' "" default gives the
        // same result either way.
        sp.putString(KEY_ACCOUNT, "").putString(KEY_PASSWORD, "").putString(KEY_TOKEN, "").putString(KEY_MOBILE, "")
                .putString(KEY_LOGIN_INFO, "").putString(KEY_NICKNAME, "").putString(KEY_ICON, "").commit();
    }

    /**
     * Writes the token and mobile together with one commit; the account and password are left
     * untouched.
     */
    public static void save(String token, String mobile) {
        SPUtil.getInstance().putString(KEY_TOKEN, token).putString(KEY_MOBILE, mobile).commit();
    }

    public static void saveAccount(String account, String password) {
        SPUtil.getInstance().putString(KEY_ACCOUNT, account).putString(KEY_PASSWORD, password).commit();
    }

    public static String getAccount() {
        return SPUtil.getInstance().getString(KEY_ACCOUNT, "");
    }

    public static String getPassword() {
        return SPUtil.getInstance().getString(KEY_PASSWORD, "");
    }

    /** Signs the user in (UserUtil.userLoginSuccess); ischecked "true" keeps the sign-in. */
    public static boolean saveUser(UserEntity user, String ischecked) {
        return UserUtil.userLoginSuccess(user, ischecked);
    }

    /** Keeps the serialised login (LoginBeen). */
    public static void saveLoginInfo(String loginInfo) {
        SPUtil.getInstance().putString(KEY_LOGIN_INFO, loginInfo).commit();
    }

    /** Updates the kept password, nickname, avatar and token; null leaves a value as it is. */
    public static void saveLoginInfo(String password, String nickname, String icon, String token) {
        updateUserInfo(password, nickname, icon, token);
    }

    public static void updateUserInfo(String password, String nickname, String icon, String token) {
        // Only non-null arguments are written, followed by one commit. updateUserInfo(null,
        // "nick", null, "t2") changes the nickname and token and keeps the password and avatar; an
        // empty string does overwrite a value.
        SPUtil sp = SPUtil.getInstance();
        if (password != null) {
            sp.putString(KEY_PASSWORD, password);
        }
        if (nickname != null) {
            sp.putString(KEY_NICKNAME, nickname);
        }
        if (icon != null) {
            sp.putString(KEY_ICON, icon);
        }
        if (token != null) {
            sp.putString(KEY_TOKEN, token);
        }
        sp.commit();
    }

    /** Request parameters with the signed-in user's uid and token. */
    public static RequestParams getUserParams() {
        RequestParams params = new RequestParams();
        // uid and token are read from XmBellApp at call time, so parameters built before sign-in
        // carry whatever XmBellApp returns then.
        params.put("uid", XmBellApp.getUserId());
        params.put("token", XmBellApp.getUserToken());
        return params;
    }

    public static RequestParams createParams() {
        return getUserParams();
    }

    public static RequestParams newRequestParams() {
        // Carries no user fields, for requests that need none.
        return new RequestParams();
    }
}
