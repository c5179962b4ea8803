/*
 * Checks the server for a newer app version and, once the user confirms, downloads the APK and
 * opens the system installer. initCheckVersion builds the query URL from the installed version
 * name, device model and channel, then sends an asynchronous GET; its success callback parses a
 * VersionEntity and picks the forced or optional dialog. The check stores down_url and
 * forceUpdate, and downloadUpdate later reads both, so a download only makes sense after a
 * successful check. The download runs on a worker thread behind a spinner dialog. installApk then
 * rebuilds the same fixed file path that downloadapk wrote to.
 */
package com.belvaren.xmwb.common.application;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.belvaren.xmwb.app.AppUpdater;
import com.belvaren.xmwb.common.entity.VersionEntity;
import com.belvaren.xmwb.common.util.HttpCilentUtil;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AppUpdateCheck {
    /**
     * Supplied by the constructor and used for toasts, dialogs, the progress dialog and starting
     * the installer.
     */
    private Context mContext;
    private String versionName;
    /**
     * Raw server flag. Only the exact string "true" counts as forced, both for choosing the dialog
     * and for making the progress dialog uncancellable.
     */
    private String forceUpdate;
    /**
     * APK address taken from the last successful check and read later on the download thread.
     */
    private String down_url;

    public void LoadInfoFinish() {

    }

    /**
     * When isShowLoading is true, the check was started by the user: a loading toast is shown and
     * "already latest" results are reported. When it is false, the user only hears back if an
     * update exists.
     */
    public void initCheckVersion(final boolean isShowLoading) {
        if (isShowLoading) {
            MyApplication.ToastMgr.builder.showToastLoading(mContext, "正在检查...");
        }
        versionName = Util.getAppVersionName(mContext);
        String url = UrlUtility.getVersionUrl("android", android.os.Build.MODEL);
        url += "&versionName=" + versionName;
        url += "&channel=" + Util.getChannelCode(mContext);
        LogUtil.a("版本更新检查：" + url);

        HttpCilentUtil.getInstence().get(url, "data", new HttpCilentUtil.CallBack() {
            @Override
            public void onSuccess(String json) {
                // If the response is a JSON object with a "common" string, that string replaces
                // json. If parsing fails or the key is absent, the exception is swallowed and the
                // whole response is handed to Gson unchanged.
                try {
                    JSONObject resJSON = new JSONObject(json);
                    json = resJSON.getString("common");
                } catch (Exception e) {

                }
                // The loading toast is hidden on every response, before parsing, so it never stays
                // up whatever the outcome.
                if (isShowLoading) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
                Gson gson = new Gson();
                VersionEntity version = gson.fromJson(json, VersionEntity.class);
                // An empty server version name is treated the same as "no update".
                if (!"".equals(version.getVersionName())) {
                    // A positive result is taken to mean the server version is newer than the
                    // installed versionName.
                    int result = AppUpdater.compareVersions(version.getVersionName(), versionName);
                    down_url = version.getUrl();
                    // An update also needs a non-empty download URL; otherwise it is reported as
                    // "already latest".
                    if (result > 0 && !"".equals(down_url)) {
                        String updateContent = "最新版本号" + version.getVersionName() + "，本次更新内容：\n";
                        // With empty update content, the generic prompt replaces the whole
                        // message, so the version number is not shown.
                        if ("".equals(version.getUpdateContent())) {
                            updateContent = "检查到最新版本，是否更新！";
                        } else {
                            updateContent += version.getUpdateContent();
                        }

                        forceUpdate = version.getForceUpdate();
                        // Any value other than "true", including null, gives the dismissible
                        // dialog.
                        if ("true".equals(forceUpdate)) {
                            showForceUpdateDialog(updateContent);
                        } else {
                            showUpdateDialog(updateContent);
                        }
                    } else {
                        if (isShowLoading) {
                            ToastUtil.showToast("当前版本号" + versionName + "，已是最新版本");
                        }
                    }
                } else {
                    if (isShowLoading) {
                        ToastUtil.showToast("当前版本号" + versionName + "，已是最新版本");
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                if (isShowLoading) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
            }
        });
    }


    public void showUpdateDialog(String updateContent) {
        // The Cancel listener has an empty body, so declining starts nothing further here.
        new zhangphil.iosdialog.widget.AlertDialog(mContext).builder().setTitle("更新提示").setMsg(updateContent).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadUpdate();
            }
        }).show();
    }

    public void showForceUpdateDialog(String updateContent) {
        // The dialog is non-cancellable and has only a positive button, so the only way forward is
        // to download.
        new zhangphil.iosdialog.widget.AlertDialog(mContext).builder().setTitle("更新提示").setMsg(updateContent).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                downloadUpdate();
            }
        }).show();
    }

    private void downloadUpdate() {
        final ProgressDialog prodialog = new ProgressDialog(mContext);
        prodialog.setTitle("下载");
        prodialog.setMessage("正在下载更新文件,请稍候...");
        // A spinner is used because downloadapk reports no progress.
        prodialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The progress dialog follows the same forced flag, so a forced download cannot be backed
        // out of.
        if ("true".equals(forceUpdate)) {
            prodialog.setCancelable(false);
        } else {
            prodialog.setCancelable(true);
        }

        prodialog.show();
        // Network I/O must stay off the main thread on Android, so both the download and the
        // install launch run on this worker.
        Thread apkwork = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = downloadapk(down_url);
                    prodialog.dismiss();
                    // A null file means external storage was not mounted. The dialog just closes
                    // and nothing is installed.
                    if (file != null) {
                        installApk();
                    }
                } catch (Exception e) {
                    // Any network or file error ends the same way: the dialog closes and the trace
                    // is printed, with no message to the user.
                    prodialog.dismiss();
                    e.printStackTrace();
                }
            }

        });
        apkwork.start();
    }

    /**
     * Created in the constructor with the no-argument Handler constructor, so it is bound to the
     * constructing thread's Looper.
     */
    Handler handler;

    public AppUpdateCheck(Context cx) {
        mContext = cx;
        handler = new Handler();

    }


    // Returns null when external storage is not mounted
    public File downloadapk(String srcpat) throws Exception {
        // Copies the response 1 KB at a time into a fixed file name, overwriting any earlier
        // download. Exceptions propagate to downloadUpdate's catch block.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            URL url = new URL(srcpat);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect phase has a 5-second limit; no read timeout is set here.
            conn.setConnectTimeout(5 * 1000);
            InputStream is = conn.getInputStream();
            // This path must match the one rebuilt in installApk.
            File file = new File(MyApplication.getInstance().getDownLoadFile(), "/xmbellapp.apk");

            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] by = new byte[1024];
            int len = 0, i = 0;
            while ((len = bis.read(by)) != -1) {
                fos.write(by, 0, len);
                i += len;
            }
            // The file is flushed and closed before it is returned, so the installer sees the
            // complete archive.
            fos.flush();
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }

    }


    private void installApk() {
        File apkFile = new File(MyApplication.getInstance().getDownLoadFile(), "/xmbellapp.apk");
        // A missing file makes the install a silent no-op.
        if (!apkFile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }

}
