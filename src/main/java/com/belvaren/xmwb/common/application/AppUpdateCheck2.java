/*
 * Runs the same server version check as the simpler updater, but downloads with a percentage
 * progress bar, kills the process after launching the installer, and lets the user cancel unless
 * the update is forced. initCheckVersion stores apkUrl and forceUpdate. The chosen dialog calls
 * showDownloadDialog, which inflates the progress layout and starts a thread running
 * mdownApkRunnable. That thread writes to saveFileName and shares the progress and interceptFlag
 * fields with the main thread. It posts DOWN_UPDATE and DOWN_OVER messages to mHandler, which
 * moves the bar and finally calls installApk.
 */
package com.belvaren.xmwb.common.application;

import android.annotation.SuppressLint;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.belvaren.xmwb.app.AppUpdater;
import com.belvaren.xmwb.R;
import com.belvaren.xmwb.common.entity.VersionEntity;
import com.belvaren.xmwb.common.util.HttpClient;
import com.belvaren.xmwb.common.util.LogUtil;
import com.belvaren.xmwb.common.util.ToastUtil;
import com.belvaren.xmwb.common.util.UrlUtility;
import com.belvaren.xmwb.common.util.Util;
import com.belvaren.xmwb.widget.TextProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AppUpdateCheck2 {
    private Context mContext;
    /**
     * Message codes the download thread sends to mHandler: one per chunk read, and one at end of
     * stream.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    /**
     * Set by the version check and read on the download thread.
     */
    private String apkUrl = "";
    /**
     * Computed once in the constructor. The runnable writes to this path and installApk reads from
     * it.
     */
    private String saveFileName = "";
    private TextProgressBar mProgress;
    private Dialog downloadDialog;
    /**
     * Written by the download thread just before each DOWN_UPDATE message and read in
     * handleMessage.
     */
    private int progress;
    /**
     * Set only by the Cancel button. The download loop tests it after writing each chunk.
     */
    private boolean interceptFlag = false;
    private String versionName;
    private String forceUpdate;

    public AppUpdateCheck2(Context cx) {
        mContext = cx;
        saveFileName = MyApplication.getInstance().getDownLoadFile() + "/xmbellapp.apk";
    }


    /**
     * Uses the same query, version comparison and dialog selection as the simpler updater. Here
     * the raw response is logged and "latest" results use the icon toast.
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

        // An anonymous HttpClient subclass supplies the callbacks, and the trailing get call sends
        // the request.
        new HttpClient(mContext) {
            @Override
            public void onSuccess(String json) {
                LogUtil.a("checkVersionjson", json);
                try {
                    JSONObject resJSON = new JSONObject(json);
                    json = resJSON.getString("common");
                } catch (Exception e) {
                }
                if (isShowLoading) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
                Gson gson = new Gson();
                VersionEntity version = gson.fromJson(json, VersionEntity.class);
                // An empty server version name is handled the same as "no newer version".
                if (!"".equals(version.getVersionName())) {
                    int result = AppUpdater.compareVersions(version.getVersionName(), versionName);
                    apkUrl = version.getUrl();
                    // A positive comparison result plus a non-empty apkUrl is required before any
                    // dialog appears.
                    if (result > 0 && !"".equals(apkUrl)) {
                        String updateContent = "最新版本号" + version.getVersionName() + "，本次更新内容：\n";
                        if ("".equals(version.getUpdateContent())) {
                            updateContent = "检查到最新版本，是否更新！";
                        } else {
                            updateContent += version.getUpdateContent();
                        }
                        forceUpdate = version.getForceUpdate();
                        if ("true".equals(forceUpdate)) {
                            showForceUpdateDialog(updateContent);
                        } else {
                            showUpdateDialog(updateContent);
                        }
                    } else {
                        if (isShowLoading) {
                            ToastUtil.showToast_new(mContext, "当前版本号" + versionName + "，已是最新版本", R.mipmap.succeed_alert);
                        }
                    }
                } else {
                    if (isShowLoading) {
                        ToastUtil.showToast_new(mContext, "当前版本号" + versionName + "，已是最新版本", R.mipmap.succeed_alert);
                    }
                }

            }

            @Override
            public void onFailure(String msg) {
                if (isShowLoading) {
                    MyApplication.ToastMgr.builder.hideToastLoading();
                }
            }
        }.get(url, "data");
    }


    public void showUpdateDialog(String updateContent) {
        new zhangphil.iosdialog.widget.AlertDialog(mContext).builder().setTitle("更新提示").setMsg(updateContent).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming opens the progress dialog, which starts the download at once.
                showDownloadDialog();
            }
        }).show();
    }

    public void showForceUpdateDialog(String updateContent) {
        new zhangphil.iosdialog.widget.AlertDialog(mContext).builder().setTitle("更新提示").setMsg(updateContent).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDownloadDialog();
            }
        }).show();
    }

    private Thread downLoadThread;

    /**
     * setCancelable(false) blocks back-press and outside touches, so the Cancel button is the only
     * way to stop the download, and it exists only for non-forced updates.
     */
    protected void showDownloadDialog() {
        Builder builder = new Builder(mContext);
        builder.setTitle("软件版本更新");
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.update_progress, null);
        // mProgress is assigned here, before the thread starts, so the first DOWN_UPDATE message
        // always finds the bar.
        mProgress = (TextProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        // A forced update cannot be cancelled
        if (!"true".equals(forceUpdate)) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The worker notices the flag after its current chunk, closes its streams and
                    // never sends DOWN_OVER. The partial file stays on disk and the installer is
                    // not launched.
                    interceptFlag = true;
                }
            });
        }

        downloadDialog = builder.create();
        downloadDialog.setCancelable(false);
        downloadDialog.show();
        // The thread starts only after the dialog is shown, so progress messages update a visible
        // bar.
        downloadApk();
    }

    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The content length is used only as the denominator for the percentage.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream outStream = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                // Reports progress after each read; stops when finished or cancelled
                do {
                    int numread = ins.read(buf);
                    count += numread;
                    // The float cast keeps the division from truncating to 0. For example, 512000
                    // of 1024000 bytes gives 50.
                    progress = (int) (((float) count / length) * 100);
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream. At that point DOWN_OVER triggers the
                    // install and the loop ends without writing.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    outStream.write(buf, 0, numread);
                } while (!interceptFlag);


                // Streams are closed after both a normal finish and a cancel.
                outStream.close();
                ins.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The dialog is closed through mHandler so it is touched on the handler's thread
                // rather than the worker.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                    }
                });
            }
        }

        ;
    };

    private void downloadApk() {
        // Each call builds a fresh thread around the same shared runnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    // End of download: installApk closes the dialog and launches the installer.
                    installApk();
                    break;
                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }

        ;
    };

    protected void installApk() {
        // The dialog is dismissed before the existence check, so it closes even when there is
        // nothing to install.
        downloadDialog.dismiss();
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Uri uri = Uri.parse("file://" + apkfile.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK allows the installer to start from a non-Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        // The app kills its own process right after handing the APK to the installer.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
