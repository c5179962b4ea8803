/*
 * Static helpers around the login state kept on the XmBellApp singleton and in SPUtil preferences.
 * The isUserLogin and tipUserLogin gates show a two-button dialog whose positive button starts
 * UserLoginActivity for a result. userLoginSuccess and userLoginOut switch the in-memory state:
 * they restore or blank the per-user saved location and start or stop StationEmail checking. The
 * saved login under "LoginInfo" is a LoginBeen serialized to JSON, and its loginSuccessJson field
 * holds the UserEntity JSON. Both modUserInfo variants read that record, update it and write it
 * back, so it must be in that nested form.
 */
package com.belvaren.xmwb.activity.user_login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.application.StationEmail;
import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.common.bll.bll_user;
import com.belvaren.xmwb.common.entity.LoginBeen;
import com.belvaren.xmwb.common.entity.UserEntity;
import com.belvaren.xmwb.common.entity.UserLocationEntity;
import com.belvaren.xmwb.common.util.AAnim;
import com.belvaren.xmwb.common.util.JsonHelper;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ResUtil;
import com.belvaren.xmwb.common.util.SPUtil;
import com.loopj.android.http.RequestParams;

import zhangphil.iosdialog.widget.AlertDialog;

public class UserUtil {
    public static String TAG = com.belvaren.xmwb.activity.user_login.UserUtil.class.getSimpleName();
    /**
     * Time in milliseconds of the last dialog shown by tipUserLogin. It is static, so the 1500 ms
     * debounce is shared by every caller and activity.
     */
    private static long before_open_Time = 0;

    /**
     * Returns true at once when logged in. Otherwise it shows the dialog and returns false without
     * waiting, so the outcome of the login screen arrives only through the caller's
     * onActivityResult with request code 2000.
     */
    public static boolean isUserLogin(final Activity mActivity, String Title, String Msg) {
        // Both a null and an empty title or message fall back to string resources.
        if (Title == null || "".equals(Title))
            Title = ResUtil.getString(mActivity, R.string.text_toast_title);
        if (Msg == null || "".equals(Msg))
            Msg = ResUtil.getString(mActivity, R.string.text_not_login);

        if (XmBellApp.isUserLogin()) {
            return true;
        } else {
            new AlertDialog(mActivity).builder()
                    .setTitle(Title)
                    .setMsg(Msg)
                    .setPositiveButton("登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(mActivity, UserLoginActivity.class);
                            mActivity.startActivityForResult(intent, 2000);
                            AAnim.ActivityStartAnimation(mActivity);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

            return false;
        }
    }

    /**
     * Differs from the three-argument version in two ways. Only an empty message is replaced, so a
     * null Msg reaches the dialog as null. The login intent also carries the "remindLogin" extra.
     */
    public static boolean isUserLogin(final Activity mActivity, String Msg) {
        String Title = ResUtil.getString(mActivity, R.string.text_toast_title);

        if (XmBellApp.isUserLogin()) {
            return true;
        } else {
            if ("".equals(Msg))
                Msg = ResUtil.getString(mActivity, R.string.text_not_login);

            new AlertDialog(mActivity).builder()
                    .setTitle(Title)
                    .setMsg(Msg)
                    .setPositiveButton("登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("remindLogin", "remindLogin");
                            intent.setClass(mActivity, UserLoginActivity.class);
                            mActivity.startActivityForResult(intent, 2000);
                            AAnim.ActivityStartAnimation(mActivity);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();

            return false;
        }
    }

    /**
     * Shows the dialog whatever the login state, unless the previous one opened less than 1500 ms
     * ago. Example: a call at t=10000 shows it and stores 10000, a call at t=11200 (gap 1200)
     * returns silently, and a call at t=11600 shows it again.
     */
    public static void tipUserLogin(final Activity mActivity, String Msg) {
        long currentTime = System.currentTimeMillis();

        if (currentTime - before_open_Time < 1500) {
            return;
        }

        // The time is stored only when a dialog is actually shown, so suppressed calls do not
        // extend the quiet window.
        before_open_Time = System.currentTimeMillis();
        String Title = ResUtil.getString(mActivity, R.string.text_toast_title);

        new AlertDialog(mActivity).builder()
                .setTitle(Title)
                .setMsg(Msg)
                .setPositiveButton("登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, UserLoginActivity.class);
                        mActivity.startActivityForResult(intent, 2000);
                        AAnim.ActivityStartAnimation(mActivity);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public static boolean isSeeder() {
        return XmBellApp.isSeeder();
    }

    public static String getUserToken() {
        return XmBellApp.getUserToken();
    }

    public static String getUserId() {
        return XmBellApp.getUserId();
    }

    public static String getUserName() {
        return XmBellApp.getUserName();
    }

    /**
     * The uid and token are read at call time, so params built before login carry the values of
     * the logged-out state.
     */
    public static RequestParams getLoginUserParams() {
        RequestParams params = new RequestParams();
        params.add("uid", getUserId());
        params.add("token", getUserToken());
        return params;
    }

    /**
     * Order matters: userEntity is assigned before the location lookup, so the user id in the
     * preference key is read after the new user is in place. The key matches the one
     * setUserLocation writes.
     */
    public static boolean userLoginSuccess(UserEntity user, String ischecked) {
        try {

            SPUtil prefsUtil = SPUtil.getInstance();
            XmBellApp.getInstence().isLogin = true;
            XmBellApp.getInstence().userEntity = user;

            String json = prefsUtil.getString("sellocation" + XmBellApp.getUserId(), "");
            if (!"".equals(json)) {
                // Restores the location this user last chose, if one was saved. When nothing was
                // saved, the previous userLocation stays as it was.
                XmBellApp.getInstence().userLocation = new Gson().fromJson(json, new TypeToken<UserLocationEntity>() {
                }.getType());
                // Tags the restored location with the current user id, as setUserLocation does.
                XmBellApp.getInstence().userLocation.setSubdistrict(getUserId());
            }

            StationEmail.getInstence().initCheckStationEmail();

            return true;
        } catch (Exception ex) {
            userLoginOut();
            LogUtil.a(TAG, ex.getMessage());
            return false;
        }
    }


    /**
     * Saved username, password and the per-user "sellocation" entries are left in preferences.
     * Only the "LoginInfo" record is cleared.
     */
    public static boolean userLoginOut() {
        try {
            XmBellApp.getInstence().isLogin = false;
            XmBellApp.getInstence().userEntity = new UserEntity();
            // Blanking the type means no slot type ("home", "work", "other") matches the current
            // location any more. It is also the value setUserLocation refuses to persist.
            XmBellApp.geUserLocation().setType("");
            com.belvaren.xmwb.activity.user_login.UserUtil.saveUserLoginJson("");

            StationEmail.getInstence().runnableStop();

            return true;
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
            return false;
        }

    }

    /**
     * The in-memory location is always replaced. It is written to preferences only when a user is
     * logged in and the type is non-empty. A null location throws at the next line, and the
     * exception is caught and logged with userLocation already set to null.
     */
    public static void setUserLocation(UserLocationEntity location) {
        try {
            XmBellApp.getInstence().userLocation = location;
            XmBellApp.getInstence().userLocation.setSubdistrict(getUserId());

            if (XmBellApp.isUserLogin() && !"".equals(location.getType())) {
                SPUtil prefsUtil = SPUtil.getInstance();
                prefsUtil.putString("sellocation" + XmBellApp.getUserId(), location.getEntityString());
                prefsUtil.commit();
            }
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
    }


    public static String getLng() {
        return XmBellApp.getLng();
    }

    public static String getLat() {
        return XmBellApp.getLat();
    }

    /**
     * Overwrites the "username" and "password" keys that getLoginUserName and getLoginPassword
     * read back.
     */
    public static void saveUserNamePassword(String Name, String Password) {
        try {
            SPUtil prefsUtil = SPUtil.getInstance();

            prefsUtil.putString("username", Name);
            prefsUtil.putString("password", Password);

            prefsUtil.commit();
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
    }


    /**
     * An empty string is how userLoginOut clears the record, and readers treat "" as no saved
     * login.
     */
    public static void saveUserLoginJson(String json) {
        try {
            SPUtil prefsUtil = SPUtil.getInstance();
            prefsUtil.putString("LoginInfo", json);
            prefsUtil.commit();
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
    }

    /**
     * 登录成功后修改用户信息
     *
     * @param name
     * @param phone
     * @param password
     */
    public static void modUserInfo(String name, String phone, String password) {
        // Rebuilds the user from the saved record and runs userLoginSuccess on it again, then
        // applies only the non-empty arguments. The name goes to both the bean and the user, the
        // phone only to the user, and the password only to the bean. Nothing is saved if there is
        // no record or the login step fails.
        try {
            String json = com.belvaren.xmwb.activity.user_login.UserUtil.getUserLoginJson();
            if ("".equals(json)) {
                return;
            }

            LoginBeen loginBeen = new Gson().fromJson(json, LoginBeen.class);
            json = loginBeen.getLoginSuccessJson();
            UserEntity user = new Gson().fromJson(json, UserEntity.class);

            if (com.belvaren.xmwb.activity.user_login.UserUtil.userLoginSuccess(user, "true")) {
                loginBeen.setLastlogintime(System.currentTimeMillis());

                if (!TextUtils.isEmpty(name)) {
                    loginBeen.setName(name);
                    user.setUsername(name);
                }

                if (!TextUtils.isEmpty(phone)) {
                    user.setPhone(phone);
                }

                if (!TextUtils.isEmpty(password)) {
                    loginBeen.setPassword(password);
                }
                LogUtil.a("getLoginSuccessJson", loginBeen.getLoginSuccessJson());
                json = JsonHelper.toJSON(user);
                // JsonHelper writes an empty locations list as the string "[]". This turns it back
                // into a JSON array so that the UserEntity parse at the start of this method reads
                // it as a list next time.
                json = json.replace("\"locations\":\"[]\"", "\"locations\":[]");
                LogUtil.a("setLoginSuccessJson", json);
                loginBeen.setLoginSuccessJson(json);

                com.belvaren.xmwb.activity.user_login.UserUtil.saveUserLoginJson(JsonHelper.toJSON(loginBeen));
            }

        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
    }

    /**
     * 登录成功后修改用户信息
     *
     *
     * @param password
     */
    public static void modUserInfo(Activity mActivity, String password) {
        String json = com.belvaren.xmwb.activity.user_login.UserUtil.getUserLoginJson();
        if ("".equals(json)) {
            return;
        }

        LoginBeen loginBeen = new Gson().fromJson(json, LoginBeen.class);
        if (!TextUtils.isEmpty(password)) {
            loginBeen.setPassword(password);
        }


        final String str_username = loginBeen.getLoginname();
        final String str_password = loginBeen.getPassword();
        RequestParams params = new RequestParams();
        params.add("loginName", str_username);
        params.add("password", str_password);

        // Saved before the request returns, so these credentials persist even when the login
        // fails.
        com.belvaren.xmwb.activity.user_login.UserUtil.saveUserNamePassword(str_username, str_password);

        new bll_user(mActivity) {
            @Override
            public void onSuccess(String msgstr) {
                LogUtil.a("UserEntity", msgstr);
                // The server may send locations as an empty string. Normalizing it to an empty
                // array lets Gson parse it as a list, and the stored JSON gets the same form.
                msgstr = msgstr.replace("\"locations\":\"\"", "\"locations\":[]");
                UserEntity userEntity = new Gson().fromJson(msgstr, UserEntity.class);

                if (com.belvaren.xmwb.activity.user_login.UserUtil.userLoginSuccess(userEntity, "true")) {
                    // A new bean is built, so only the login name, password, time and JSON are
                    // carried over. Any other fields of the saved bean are not.
                    LoginBeen loginBeen = new LoginBeen();

                    loginBeen.setLoginname(str_username);
                    loginBeen.setPassword(str_password);
                    loginBeen.setLastlogintime(System.currentTimeMillis());
                    loginBeen.setLoginSuccessJson(msgstr);

                    com.belvaren.xmwb.activity.user_login.UserUtil.saveUserLoginJson(JsonHelper.toJSON(loginBeen));
                }
            }

            @Override
            public void onFailure(String msg) {

            }

        }.userLoginSubmit(params, "data", "", true);

    }

    /**
     * 获取登录信息Json
     *
     * @return
     */
    public static String getUserLoginJson() {
        try {
            SPUtil prefsUtil = SPUtil.getInstance();
            return prefsUtil.getString("LoginInfo", "");
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
        return "";
    }

    /**
     * Same fallback as getUserLoginJson, for the name saved by saveUserNamePassword.
     */
    public static String getLoginUserName() {
        try {
            SPUtil prefsUtil = SPUtil.getInstance();
            return prefsUtil.getString("username", "");
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
        return "";
    }

    /**
     * Same fallback, for the password saved by saveUserNamePassword.
     */
    public static String getLoginPassword() {
        try {
            SPUtil prefsUtil = SPUtil.getInstance();
            return prefsUtil.getString("password", "");
        } catch (Exception ex) {
            LogUtil.a(TAG, ex.getMessage());
        }
        return "";
    }


}
