// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only the members this app calls.
// Real HTTP (HttpURLConnection) on a background pool; the callback runs on the main thread, as in the library:
// onStart before the request, onLoading while a download is written, then onSuccess (body String, or the File of a
// download) or onFailure (network error, or a status that is not 2xx, with the status as exception code).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final int TIMEOUT_MS = 15 * 1000;
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        start(callBack);
        POOL.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(url, params);
                String charset = params == null ? "UTF-8" : params.getCharset();
                if (method == HttpRequest.HttpMethod.POST) {
                    byte[] body = (params == null ? "" : params.encodedBody()).getBytes(charset);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    out.write(body);
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    fail(callBack, new HttpException(code, conn.getResponseMessage()));
                    return;
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copy(in, bytes, -1, null);
                in.close();
                @SuppressWarnings("unchecked")
                T result = (T) new String(bytes.toByteArray(), charset);
                succeed(callBack, new ResponseInfo<T>(result, code));
            } catch (IOException e) {
                fail(callBack, new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /** Downloads url into the file target (parent folders are made); onSuccess gets that File. */
    public <T> void download(final String url, final String target, final RequestCallBack<T> callBack) {
        start(callBack);
        POOL.execute(() -> {
            HttpURLConnection conn = null;
            File file = new File(target);
            File part = new File(target + ".tmp");
            try {
                conn = open(url, null);
                int code = conn.getResponseCode();
                if (code < 200 || code >= 300) {
                    fail(callBack, new HttpException(code, conn.getResponseMessage()));
                    return;
                }
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long total = conn.getContentLengthLong();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                copy(in, out, total, callBack);
                out.close();
                in.close();
                if (file.exists() && !file.delete() || !part.renameTo(file)) {
                    throw new IOException("cannot write " + file);
                }
                @SuppressWarnings("unchecked")
                T result = (T) file;
                succeed(callBack, new ResponseInfo<T>(result, code));
            } catch (IOException e) {
                part.delete();
                fail(callBack, new HttpException(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private static HttpURLConnection open(String url, RequestParams params) throws IOException {
        String query = params == null ? "" : params.encodedQuery();
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        return conn;
    }

    private void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> progress)
            throws IOException {
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            done += n;
            if (progress != null) {
                final long current = done;
                // Progress is posted after every read of up to 8192 bytes, with no rate limit. The
                // library's RequestCallBack spaces onLoading calls by its rate, which defaults to
                // one second.
                main.post(() -> progress.onLoading(total, current, false));
            }
        }
    }

    private void start(final RequestCallBack<?> callBack) {
        if (callBack == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            main.post(callBack::onStart);
        }
    }

    private <T> void succeed(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        if (callBack != null) {
            main.post(() -> callBack.onSuccess(info));
        }
    }

    private void fail(final RequestCallBack<?> callBack, final HttpException e) {
        if (callBack != null) {
            main.post(() -> callBack.onFailure(e, e.getMessage() == null ? String.valueOf(e.getCause()) : e.getMessage()));
        }
    }
}
