package com.tencent.tar.application.engine;

/**
 * Receives the results of cloud recognition. Calls arrive on a background thread.
 */
public interface CloudResultListener {
    /**
     * @param result the recognition reply as JSON text; its "vMarker" array lists the matched
     *               targets
     */
    void arCloudRecResult(String result);

    /**
     * @param moving    whether the camera was judged to be moving
     * @param rect      the region the motion was detected in
     * @param status    detector status code
     */
    void arMotionDetectResult(boolean moving, int[] rect, int status);
}
