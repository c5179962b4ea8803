/*
 * Opens a fixed external app from an Activity, or sends the user to that app's download page when
 * its package is not installed. startBookCat first scans the installed packages through
 * isAvilible. It then either fires a VIEW intent on the download URL, or an explicit intent to the
 * app's welcome activity. That explicit intent carries the caller's app key and, when SPUtil
 * reports a login, the stored user name.
 */
package com.belvaren.ui.activity.bianmin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.belvaren.utils.SPUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class BookCatSDK {
    private static final String packageName = "rmkj.android.bookcat";
    private static final String startActivityName = "rmkj.app.bookcat.WelcomeActivity";
    private static final String downloadUrl = "http://www.bookcat.com.cn/hb.html";

    /**
     * 某一个包是否存在
     *
     * @param context
     * @param packageName
     * @return
     */
    private static boolean isAvilible(Context context, String packageName) {
        // Flag 0 asks for every installed package with no extra details; names are compared
        // case-insensitively, so a differently cased package name still counts as installed.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (packageName.equalsIgnoreCase(pinfo.get(i).packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 跳转到BookCat应用启动页面
     *
     * @param activity
     */
    public static void startBookCat(Activity activity, String app_key) {
        if (!isAvilible(activity, packageName)) {
            LogUtils.i("start download");
            // A generic VIEW intent lets whichever installed app handles the URL open the page; if
            // none does, startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(downloadUrl)));
        } else {
            LogUtils.i("start bookcat");
            ComponentName cn = new ComponentName(packageName, startActivityName);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // user_name is added only for a logged-in user, so a guest launch passes app_key
            // alone.
            if (SPUtil.getInstance().getIsLogin()) {
                bundle.putString("user_name", SPUtil.getInstance().getUserName());
            }
            bundle.putString("app_key", app_key);
            intent.putExtras(bundle);
            // Setting the component makes the intent explicit, so it goes straight to the named
            // welcome class instead of going through intent resolution.
            intent.setComponent(cn);
            activity.startActivity(intent);
        }
    }
}
