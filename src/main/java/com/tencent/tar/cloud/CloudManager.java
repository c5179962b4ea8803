/*
 * A process-wide singleton that is configured by init and gated by startCloud and stopCloud.
 * requestCloudRecognization validates the frame and copies the configuration under the instance
 * lock. It then shrinks the frame on the caller's thread and queues search on a single-thread
 * executor, so requests run in submission order. search posts a form, checks the JSON status,
 * downloads marker images and reports to both listeners. The host is a static volatile field, read
 * once per request.
 */
package com.tencent.tar.cloud;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.tencent.tar.Config;
import com.tencent.tar.application.engine.CloudResultListener;
import com.tencent.tar.application.engine.ICloudSyncRequestListener;
import com.tencent.tar.cloud.markerclasses.CloudSSDInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the AR cloud recognition service. A request uploads a grey thumbnail of the camera
 * frame to the service's search address (HOST + "tar/cloud/search") with the app's cloud
 * credentials. The reply lists the matched targets ("vMarker": target id, name, Base64 metadata
 * and the address of the target's marker image) and the objects located in the picture
 * ("vSSDInfo"). Requests run one at a time on the manager's own thread, and only while the cloud is
 * started.
 *
 * <p>For each successful reply the result listener gets the reply's JSON text first; then every
 * matched target's marker image is saved into the marker data folder as "&lt;target id&gt;.&lt;ext&gt;"
 * and handed to the request's listener (onMarkerToAdd), followed by the located objects
 * (onLocationResult). onSyncRequestStatus(false) is reported when a request is accepted and
 * onSyncRequestStatus(true) when it has completed, whether it succeeded or not.
 */
public class CloudManager {
    private static final String TAG = "CloudManager";

    private static final String SEARCH_PATH = "tar/cloud/search";
    /**
     * The upload is at most this many pixels wide, reached by an integer reduction factor (worked
     * out in requestCloudRecognization).
     */
    private static final int THUMBNAIL_MAX_WIDTH = 160;
    /**
     * Applied separately to connecting and to reading, on every connection.
     */
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Address of the recognition service (system property "tar.cloud.host").
     */
    private static volatile String sHost = withSlash(System.getProperty("tar.cloud.host", "https://ar.cloud.example/"));

    private static CloudManager sInstance;

    private CloudResultListener mResultListener;
    /**
     * Guarded by the instance lock, like the other fields below.
     */
    private boolean mStarted;
    private String mAppId;
    private String mSecretId;
    private File mMarkerDir;
    /**
     * Created by startCloud and shut down by releaseCloudManager. Its single thread keeps requests
     * strictly one after another.
     */
    private ExecutorService mExecutor;

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (sInstance == null) {
            sInstance = new CloudManager();
        }
        return sInstance;
    }

    /**
     * Points the client at the recognition service at host, e.g. "http://127.0.0.1:8080/".
     */
    public static void setHost(String host) {
        sHost = withSlash(host);
    }

    /**
     * Takes the credentials (131844 app id, 131842 secret id) and the marker data folder (66305)
     * from the config.
     */
    public synchronized void init(Context context, Config config) {
        mAppId = config.getStringValue(131844);
        mSecretId = config.getStringValue(131842);
        String dir = config.getStringValue(66305);
        // Without a configured folder, markers are stored under the app's files directory, in
        // "Data".
        mMarkerDir = dir != null ? new File(dir) : new File(context.getFilesDir(), "Data");
    }

    public synchronized void startCloud() {
        mStarted = true;
        // The executor survives stopCloud, so stopping and restarting reuses it. After
        // releaseCloudManager, a new one is created.
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Requests already accepted still complete; new ones are dropped.
     */
    public synchronized void stopCloud() {
        mStarted = false;
    }

    public synchronized void releaseCloudManager() {
        mStarted = false;
        mResultListener = null;
        if (mExecutor != null) {
            // shutdown still lets queued searches finish. Because the listener is cleared, those
            // searches skip arCloudRecResult but still call the request listener.
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    public synchronized void setCloudResultListener(CloudResultListener listener) {
        mResultListener = listener;
    }

    /**
     * Uploads a frame of width x height pixels whose first width * height bytes are its luminance
     * (NV21 and the other YUV formats the camera delivers). Dropped without any callback while the
     * cloud is not started or not initialised.
     *
     * @throws IllegalArgumentException when data is shorter than the luminance of the frame
     */
    public void requestCloudRecognization(byte[] data, int format, int width, int height,
                                          ICloudSyncRequestListener listener) {
        // Only the luminance plane is read, so width * height bytes are enough whatever the
        // format.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            throw new IllegalArgumentException("frame data does not hold " + width + " x " + height + " pixels");
        }
        final String host = sHost;
        final String appId;
        final String secretId;
        final File markerDir;
        final ExecutorService executor;
        // The configuration is copied under the lock, so a later init or release does not change a
        // request already on its way.
        synchronized (this) {
            if (!mStarted || mExecutor == null || mMarkerDir == null) {
                return;
            }
            appId = mAppId;
            secretId = mSecretId;
            markerDir = mMarkerDir;
            executor = mExecutor;
        }
        // The factor rounds up. Width 640 gives (640 + 159) / 160 = 4, so a 640x480 frame becomes
        // 160x120. Width 1000 gives 7, for a width of 142. Widths up to 160 give 1, keeping full
        // size.
        int scale = (width + THUMBNAIL_MAX_WIDTH - 1) / THUMBNAIL_MAX_WIDTH;
        final int thumbWidth = width / scale;
        final int thumbHeight = height / scale;
        // The thumbnail is built before queuing, and the task never touches data, so the caller
        // may reuse the frame buffer once this returns.
        final byte[] thumbnail = thumbnail(data, width, scale, thumbWidth, thumbHeight);
        final ICloudSyncRequestListener requestListener = listener;

        // Reported on the caller's thread before queuing. The matching true comes from the task's
        // finally block, even when the search throws.
        requestListener.onSyncRequestStatus(false);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    search(host, appId, secretId, markerDir, thumbnail, thumbWidth, thumbHeight, requestListener);
                } catch (Exception e) {
                    Log.e(TAG, "Cloud recognition failed", e);
                } finally {
                    requestListener.onSyncRequestStatus(true);
                }
            }
        });
    }

    private void search(String host, String appId, String secretId, File markerDir, byte[] thumbnail,
                        int width, int height, ICloudSyncRequestListener listener) throws Exception {
        // The Base64 text is also URL-encoded, because its '+', '/' and '=' characters would
        // otherwise be altered in a form body.
        String form = "appid=" + encode(appId)
                + "&secretid=" + encode(secretId)
                + "&width=" + width
                + "&height=" + height
                + "&image=" + encode(Base64.encodeToString(thumbnail, Base64.NO_WRAP));
        String reply = new String(post(host + SEARCH_PATH, form.getBytes("UTF-8")), "UTF-8");
        JSONObject json = new JSONObject(reply);
        // A missing "iRet" reads as -1, so only an explicit 0 counts as success.
        if (json.optInt("iRet", -1) != 0) {
            Log.w(TAG, "Cloud recognition refused: " + json.optString("sMsg"));
            return;
        }

        CloudResultListener resultListener;
        synchronized (this) {
            // The listener is read under the lock at reply time, so one set or cleared after the
            // request was queued is the one used.
            resultListener = mResultListener;
        }
        if (resultListener != null) {
            resultListener.arCloudRecResult(reply);
        }

        JSONArray markers = json.optJSONArray("vMarker");
        for (int i = 0; markers != null && i < markers.length(); i++) {
            JSONObject marker = markers.getJSONObject(i);
            String url = marker.optString("sMarkerUrl");
            if (url.isEmpty()) {
                continue;
            }
            // getString throws when "sTid" is absent, which ends processing of this reply.
            String name = marker.getString("sTid") + extension(url);
            // The folder is created only when the first marker is saved. A file with the same name
            // is overwritten.
            if (!markerDir.isDirectory() && !markerDir.mkdirs()) {
                throw new IOException("Cannot create " + markerDir);
            }
            OutputStream out = new FileOutputStream(new File(markerDir, name));
            try {
                out.write(get(url));
            } finally {
                out.close();
            }
            // The listener is called only after the file has been fully written and closed.
            listener.onMarkerToAdd(markerDir.getAbsolutePath(), name);
        }

        List<CloudSSDInfo> located = new ArrayList<>();
        JSONArray infos = json.optJSONArray("vSSDInfo");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            located.add(JsonUtils.copyJsonToBean(infos.getJSONObject(i), CloudSSDInfo.class));
        }
        // The thumbnail's size is reported here, not the camera frame's.
        listener.onLocationResult(located, width, height);
    }

    /**
     * Mean of each scale x scale block of the luminance.
     */
    private static byte[] thumbnail(byte[] data, int width, int scale, int thumbWidth, int thumbHeight) {
        byte[] out = new byte[thumbWidth * thumbHeight];
        for (int ty = 0; ty < thumbHeight; ty++) {
            for (int tx = 0; tx < thumbWidth; tx++) {
                int sum = 0;
                for (int y = ty * scale; y < (ty + 1) * scale; y++) {
                    for (int x = tx * scale; x < (tx + 1) * scale; x++) {
                        // & 0xff reads each byte as 0..255. Columns and rows past thumbWidth *
                        // scale are dropped: width 1000 at scale 7 uses 994 columns.
                        sum += data[y * width + x] & 0xff;
                    }
                }
                // The mean is truncated: a block of 10, 11, 12 and 13 sums to 46 and gives 11.
                out[ty * thumbWidth + tx] = (byte) (sum / (scale * scale));
            }
        }
        return out;
    }

    private static byte[] post(String address, byte[] body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            // The whole response is read before the finally block disconnects.
            return read(connection, address);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            return read(connection, address);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(HttpURLConnection connection, String address) throws IOException {
        int code = connection.getResponseCode();
        // Any status other than 200 is an error, so the body is never read for it.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code + " from " + address);
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * The extension of the address's file name (".png" for ".../x.png"), ".jpg" when it has none.
     */
    private static String extension(String address) {
        String path = address;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // dot > slash keeps a dot in the last path segment only. "a/b.png?x=1" gives ".png", while
        // "v1.2/file" gives ".jpg".
        return dot > slash ? path.substring(dot) : ".jpg";
    }

    private static String encode(String value) throws IOException {
        // A null credential is sent as an empty value.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String withSlash(String host) {
        // The trailing slash lets host + SEARCH_PATH form the full path.
        return host.endsWith("/") ? host : host + "/";
    }
}
