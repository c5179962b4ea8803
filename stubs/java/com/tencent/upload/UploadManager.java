// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which no registry serves: only the members this
// app calls.
// The cloud store is the server stand-in (host from the system property "xmwb.host"): upload() sends the task's file
// on a worker thread, POST cos/upload?appid=&bucket=&sign=&name= with the file's bytes as body, and the store keeps
// it and answers {code: 0, data: {url, fileId}} or {code: <0, message} (e.g. a sign it did not issue). The listener
// hears progress and the outcome on the main looper.
package com.tencent.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {
    private final Context context;
    private final String appId;
    private final Const.FileType fileType;
    private final String persistenceId;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.context = context;
        this.appId = appId;
        this.fileType = fileType;
        this.persistenceId = persistenceId;
    }

    /**
     * Only photo tasks are sent here; any other task gets false and no listener call, while the
     * library's manager also takes file and video tasks.
     */
    public boolean upload(ITask task) {
        if (!(task instanceof PhotoUploadTask)) {
            return false;
        }
        final PhotoUploadTask photo = (PhotoUploadTask) task;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(photo);
            }
        }).start();
        return true;
    }

    private void send(final PhotoUploadTask task) {
        final IUploadTaskListener listener = task.getListener();
        try {
            File file = new File(task.getFilePath());
            byte[] bytes = readAll(new FileInputStream(file));
            String host = System.getProperty("xmwb.host", "http://app.newsapp.example/");
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            HttpURLConnection c = (HttpURLConnection) new URL(host + "cos/upload?appid=" + enc(appId) + "&bucket="
                    + enc(task.getBucket()) + "&sign=" + enc(task.getAuth()) + "&name=" + enc(file.getName()))
                    .openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = c.getOutputStream();
            out.write(bytes);
            out.close();
            final long total = bytes.length;
            JSONObject reply = new JSONObject(new String(readAll(c.getInputStream()), "UTF-8"));
            if (reply.optInt("code", -1) == 0) {
                final FileInfo info = new FileInfo();
                info.url = reply.getJSONObject("data").getString("url");
                info.fileId = reply.getJSONObject("data").getString("fileId");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // Progress is reported once, after the reply, as total of total, and
                            // only the SUCCEED and FAILED states are announced; the library
                            // reports progress while the bytes go out.
                            listener.onUploadProgress(total, total);
                            listener.onUploadStateChange(ITask.TaskState.SUCCEED);
                            listener.onUploadSucceed(info);
                        }
                    }
                });
            } else {
                fail(listener, reply.optInt("code", -1), reply.optString("message"));
            }
        } catch (Exception e) {
            fail(listener, -1, String.valueOf(e.getMessage()));
        }
    }

    private void fail(final IUploadTaskListener listener, final int code, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUploadStateChange(ITask.TaskState.FAILED);
                    listener.onUploadFailed(code, message);
                }
            }
        });
    }

    private static String enc(String s) throws java.io.UnsupportedEncodingException {
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
