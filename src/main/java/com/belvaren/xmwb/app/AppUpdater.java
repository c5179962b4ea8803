/*
 * Each checkUpdate call sends one getVer request, parses ver, url and note from the reply and
 * compares ver with the installed version name. A newer version becomes a confirm dialog whose 确定
 * button hands url to the system. The manual flag threads through both callbacks and decides
 * whether the progress dialog and the toasts appear.
 */
package com.belvaren.xmwb.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.api.ApiUrls;
import com.belvaren.xmwb.app.base.AppSession;
import com.belvaren.xmwb.util.LogUtils;
import com.belvaren.xmwb.util.PhprpcClient;
import com.belvaren.xmwb.util.UiUtils;

/**
 * 版本更新检查: asks the news service ("getVer") for the current version {ver, url, note}. When that
 * version is newer than the installed one, a dialog offers to download it from url.
 */
public class AppUpdater {

    private Activity activity;

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param manual true when the user asked (the "current version" row): then a progress dialog
     *               is shown, and "up to date" or a failure is reported too. The check at start
     *               stays silent unless there is a newer version.
     */
    public void checkUpdate(final boolean manual) {
        if (manual) {
            // Both callbacks dismiss this again, so every manual check ends with the dialog
            // closed.
            AppSession.getInstance().showProgress(activity, "正在检查更新...");
        }
        new PhprpcClient(activity) {
            @Override
            public void onSuccess(String result) {
                if (manual) {
                    AppSession.getInstance().dismissProgress();
                }
                String newVersion = null;
                String apkUrl = null;
                String note = null;
                try {
                    JSONObject json = JSONObject.parseObject(result);
                    // The version may come bare or inside the usual {status, message} envelope.
                    if (!json.containsKey("ver") && json.containsKey("message")) {
                        // Example: a reply with only a message string that holds {"ver":…} is
                        // parsed again from that string; a reply that already has ver is used as
                        // it is.
                        json = JSONObject.parseObject(json.getString("message"));
                    }
                    newVersion = json.getString("ver");
                    apkUrl = json.getString("url");
                    note = json.getString("note");
                } catch (Exception e) {
                    // A parse error leaves newVersion null, so the reply is treated as a failure
                    // below.
                    LogUtils.printTagged("AppUpdater", "bad reply: " + result);
                }
                if (TextUtils.isEmpty(newVersion)) {
                    // Sends a missing version to the failure handler, so a manual check reports
                    // failure rather than "up to date".
                    onFailure("");
                    return;
                }
                String currentVersion = UiUtils.getVersionName(activity);
                // Only a strictly newer server version shows the dialog; an equal or older one
                // ends silently unless the check was manual.
                if (compareVersions(newVersion, currentVersion) > 0) {
                    showUpdateDialog(newVersion, note, apkUrl);
                } else if (manual) {
                    UiUtils.showCustomToast(activity, "当前已是最新版本", R.mipmap.succeed_alert);
                }
            }

            @Override
            public void onFailure(String result) {
                if (manual) {
                    AppSession.getInstance().dismissProgress();
                    UiUtils.showCustomToast(activity, "检查更新失败,请稍后再试", R.mipmap.failed_alert);
                }
            }
        }.requestAndExecute(ApiUrls.jsonServiceUrl, "", "getVer", "");
    }

    /** With the server's note of what changed, the message lists it, as the middle version's check does. */
    private void showUpdateDialog(String newVersion, String note, final String apkUrl) {
        // The reply arrives asynchronously and the activity may have closed meanwhile, so no
        // dialog is built for a finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Without a note the message only names the version; with one, the note follows the
        // version on a new line.
        new AlertDialog.Builder(activity)
                .setTitle("更新提示")
                .setMessage(TextUtils.isEmpty(note) ? "发现新版本 V" + newVersion + ",确定下载并更新?"
                        : "最新版本号" + newVersion + "，本次更新内容：\n" + note)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(apkUrl);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Hands the download address to the system (browser / download manager).
     */
    private void download(String apkUrl) {
        if (TextUtils.isEmpty(apkUrl)) {
            UiUtils.showCustomToast(activity, "下载地址无效", R.mipmap.failed_alert);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
            activity.startActivity(intent);
        } catch (Exception e) {
            // startActivity throws when no app handles the view intent, for example when there is
            // no browser; this turns that into a toast.
            UiUtils.showCustomToast(activity, "无法打开下载地址", R.mipmap.failed_alert);
        }
    }

    /**
     * Compares dotted version names part by part ("1.10" > "1.9"); a part that is not a number is
     * compared as text. A missing part counts as 0.
     */
    public static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        // b may be null and then counts as "", which splits into one empty part read as 0. a must
        // not be null.
        String[] pb = (b == null ? "" : b.trim()).split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            // Pads the shorter name with zeros, so "1.2" equals "1.2.0" and "1.2.1" is greater
            // than "1.2".
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            try {
                // Numeric parts compare by value: "10" against "9" gives 1, where a text
                // comparison would give a negative result.
                c = Long.compare(Long.parseLong(sa.isEmpty() ? "0" : sa), Long.parseLong(sb.isEmpty() ? "0" : sb));
            } catch (NumberFormatException e) {
                // If either part is not a number the pair is compared as text, so "10a" sorts
                // before "9".
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
