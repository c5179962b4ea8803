/*
 * Process-wide session state lives in one lazily created singleton: the logged-in user, login
 * flag, push preference, inbox lists, two random device identifiers and a shared progress dialog.
 * init must run before deviceId and deviceInfo hold anything other than empty strings, and before
 * pushEnabled reflects the saved preference. Until then pushEnabled keeps its default of true. The
 * static helpers getUid, getNickname and isLoggedIn read through getInstance and return an empty
 * string or false while no user is set. showProgress and dismissProgress both work on the single
 * progressDialog field, so dismiss always targets the dialog shown last.
 */
package com.belvaren.xmwb.app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.belvaren.xmwb.model.bean.InBoxMesBean;
import com.belvaren.xmwb.model.entity.UserEntity;
import com.belvaren.xmwb.util.AppUtils;
import com.belvaren.xmwb.util.PrefsHelper;

import java.util.List;

public class AppSession {
    public static boolean loggingEnabled = true;
    private static AppSession instance = null;
    private Context appContext;
    public ProgressDialog progressDialog;
    public static boolean offlineMode = false;
	public static boolean debugMode=false;
    private static String className = AppSession.class.getSimpleName();
    public String deviceId = "";
    public String deviceInfo = "";
    public boolean loggedIn;
    public boolean pushEnabled = true;
    public UserEntity user;
    public List<InBoxMesBean> inboxMessages;
    public List<InBoxMesBean> unreadMessages;

    private AppSession() {
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        pushEnabled = PrefsHelper.getInstance().getBoolean("ispush", true);
        // Both identifiers get a fresh random UUID on every init call, so they are not stable
        // across runs.
        deviceInfo = AppUtils.randomUuid();
        deviceId = AppUtils.randomUuid();
    }

    public static String getUid() {
        return getInstance().user == null ? "" : getInstance().user.getXMWBApp_Uid();
    }
    public static String getNickname() {
        return getInstance().user == null ? "" : getInstance().user.getXMWBApp_UnickName();
    }

    public static boolean isLoggedIn() {
        boolean result = false;
        try {
            // Both the flag and a non-null user are needed, so setting loggedIn without a user
            // still reports false.
            result = getInstance().loggedIn && (getInstance().user != null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void showProgress(Context context, String msg) {
        // A new dialog is built only when none is visible, so a second call while one is showing
        // keeps the first message and does not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
