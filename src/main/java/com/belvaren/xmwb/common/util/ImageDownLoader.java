package com.belvaren.xmwb.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture to a file on a worker thread; the listener gets 1 and the path on success, 0 otherwise (on the
 * main thread).
 */
public class ImageDownLoader {

    public abstract static class DownLoaderListener {
        public abstract void onResult(int result, String path);
    }

    public void downloadImage(Context context, final String url, final String savePath, final DownLoaderListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = 0;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (conn.getResponseCode() == 200) {
                        File file = new File(savePath);
                        if (file.getParentFile() != null) {
                            file.getParentFile().mkdirs();
                        }
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        }
                        result = 1;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    result = 0;
                }
                final int res = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResult(res, savePath);
                        }
                    }
                });
            }
        }).start();
    }
}
