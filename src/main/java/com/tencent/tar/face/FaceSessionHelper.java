package com.tencent.tar.face;

import com.tencent.tar.internal.SessionHelper;

import java.util.List;

/**
 * Public face API reached through the session. Each call goes straight to the owning FacePlugin.
 */
public class FaceSessionHelper extends SessionHelper {
    private FacePlugin mPlugin;

    FaceSessionHelper(FacePlugin plugin) {
        mPlugin = plugin;
    }

    @Override
    public int appId() {
        // Reports the plugin id, 4, as the app id.
        return mPlugin.pluginId();
    }

    /**
     * set the min face value
     *
     * @param min the min face value
     */
    public void setFaceMin(float min) {
        mPlugin.setFaceMin(min);
    }

    /**
     * set the face thread num
     *
     * @param num the max thread num
     */
    public void setThreadNum(int num) {
        mPlugin.setThreadNum(num);
    }

    /**
     * for the take photo, we call this
     *
     * @param width  the photo width
     * @param height the photo height
     * @param format the format
     * @param data   the data
     * @return list of detected faces
     */
    public List<FaceRecognition> detectFace(int width, int height, int format, byte[] data) {
        // Synchronous: the list is complete on return, and its arrays are copies that do not share
        // the plugin's buffers.
        return mPlugin.detectFace(width, height, format, data);
    }
}
