/*
 * Holds the context and web view that a page is shown in. buildPageScript forwards to
 * ExtractPublicUtil. handleActivityResult starts one thread per picked picture, compresses the
 * picture and queues a photo upload. A counter guarded by the address list's lock lets the last
 * finishing upload post the collected addresses to the page.
 */
package com.belvaren.xmwb.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belvaren.xmwb.common.application.XmBellApp;
import com.belvaren.xmwb.view.ProgressWebView;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the middle version's H5 pages: the script injected when a page has loaded (ExtractPublicUtil.getJs:
 * the page's full-screen element calls android.fullscreen()), and the pictures the page asked for (picker result
 * "outputList"): compressed, uploaded to the cloud store, their addresses handed to the page's H5UploadImgResult.
 */
public class WebViewHelper {
    /**
     * Must be an Activity, because handleActivityResult casts it to create the UploadManager.
     */
    private final Context context;
    private final ProgressWebView webView;

    public WebViewHelper(Context context, ProgressWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public static String buildPageScript(String url) {
        return ExtractPublicUtil.getJs(url);
    }

    @SuppressWarnings("unchecked")
    public void handleActivityResult(Intent data) {
        // The cast assumes the extra holds path strings. A missing extra or an empty list stops
        // here, with no upload and no page call.
        final List<String> paths = data == null ? null : (List<String>) data.getSerializableExtra("outputList");
        if (paths == null || paths.isEmpty()) {
            return;
        }
        final UploadManager manager = new UploadManager((Activity) context, "YOUR_TENCENT_APP_ID",
                Const.FileType.Photo, "persistenceId");
        final List<String> urls = new ArrayList<String>();
        // A one-element array, so the anonymous listeners can change the count. It starts at the
        // number of paths and reaches zero after the last success or failure.
        final int[] pending = {paths.size()};
        for (final String path : paths) {
            // Compression runs off the calling thread, with one thread per picture.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PhotoUploadTask task = new PhotoUploadTask(CompressUtil.imageCompressBitmap(path, 50),
                            new IUploadTaskListener() {
                                @Override
                                public void onUploadSucceed(FileInfo result) {
                                    done(result.url);
                                }

                                @Override
                                public void onUploadFailed(int errorCode, String errorMsg) {
                                    LogUtil.a(errorMsg);
                                    // A failure still counts down, so the page is always answered:
                                    // with three paths and one failure, the page receives two
                                    // addresses.
                                    done(null);
                                }

                                @Override
                                public void onUploadStateChange(ITask.TaskState taskState) {
                                }

                                @Override
                                public void onUploadProgress(long totalSize, long sendSize) {
                                }

                                private void done(String url) {
                                    // Adding and decrementing under one lock ensures that exactly
                                    // one listener sees the count reach zero.
                                    synchronized (urls) {
                                        if (url != null) {
                                            urls.add(url);
                                        }
                                        if (--pending[0] > 0) {
                                            return;
                                        }
                                    }
                                    // Addresses are in completion order, not picker order. If
                                    // every upload fails, the page gets [].
                                    final String json = JsonHelper.toJSON(urls);
                                    // loadUrl must run on the web view's thread, which is why the
                                    // upload callback posts it.
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl("javascript:H5UploadImgResult('" + json + "')");
                                        }
                                    });
                                }
                            });
                    // The bucket and XmBellApp's signature are set before the task is queued.
                    task.setBucket("xmbell");
                    task.setAuth(XmBellApp.getImgUploadSign());
                    manager.upload(task);
                }
            }).start();
        }
    }
}
