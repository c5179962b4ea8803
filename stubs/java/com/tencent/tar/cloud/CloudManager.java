// Stand-in for the TAR SDK's cloud recognition client (com.tencent.tar.cloud.CloudManager), whose
// Tencent AR cloud service and native upload code cannot be had: only the members the app calls.
// It keeps the listener and the started state, and never sends an image, so no cloud result ever
// arrives.
package com.tencent.tar.cloud;

import android.content.Context;
import android.util.Log;

import com.tencent.tar.Config;
import com.tencent.tar.application.engine.CloudResultListener;
import com.tencent.tar.application.engine.ICloudSyncRequestListener;

public class CloudManager {
    private static final String TAG = "CloudManager";

    private static CloudManager sInstance;

    private CloudResultListener mResultListener;
    private boolean mStarted;

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (sInstance == null) {
            sInstance = new CloudManager();
        }
        return sInstance;
    }

    /**
     * Takes the cloud credentials from the config; there is no service to log in to.
     */
    public synchronized void init(Context context, Config config) {
        Log.w(TAG, "Cloud recognition is not available in this build");
    }

    public synchronized void startCloud() {
        mStarted = true;
    }

    public synchronized void stopCloud() {
        mStarted = false;
    }

    public synchronized void releaseCloudManager() {
        mStarted = false;
        mResultListener = null;
    }

    public synchronized void setCloudResultListener(CloudResultListener listener) {
        mResultListener = listener;
    }

    /**
     * Would upload the frame for recognition; the request is dropped without a callback.
     */
    public void requestCloudRecognization(byte[] data, int format, int width, int height,
                                          ICloudSyncRequestListener listener) {
    }
}
