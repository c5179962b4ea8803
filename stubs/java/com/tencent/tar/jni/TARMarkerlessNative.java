// Stand-in for the TAR SDK's native markerless (SLAM) engine (com.tencent.tar.jni.TARMarkerlessNative,
// backed by a native library that no registry serves): only the members the app calls. There is no
// SLAM tracker behind it: every frame result reports "not tracking", hit tests always miss, cloud
// recognition regions are never turned into 3D recognitions, and no reduced frame is produced.
package com.tencent.tar.jni;

import android.opengl.Matrix;

import com.tencent.tar.internal.ARRecognition;

import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TARMarkerlessNative {

    /**
     * Last value of each command sent with tarSendCommand.
     */
    private static final Map<Integer, Integer> sCommands = new HashMap<>();

    /**
     * Timestamps of the frames handed to tarOnFrameAsync whose result has not been fetched yet.
     */
    private static final ArrayDeque<Long> sPendingAsync = new ArrayDeque<>();

    private TARMarkerlessNative() {
    }

    public static synchronized void tarSendCommand(int command, int value, int param, String text) {
        sCommands.put(command, value);
    }

    public static synchronized int tarInitialize(String licence, String dataPath, int width, int height) {
        sPendingAsync.clear();
        return 0;
    }

    public static synchronized void tarRelease() {
        sPendingAsync.clear();
    }

    public static synchronized void tarReset() {
        sPendingAsync.clear();
    }

    /**
     * No reduced frame is produced.
     */
    public static byte[] getNativeTinyFrame(byte[] data, int width, int height, int format) {
        return null;
    }

    public static int tarGetTinyFrameWidth() {
        return 0;
    }

    public static int tarGetTinyFrameHeight() {
        return 0;
    }

    /**
     * Tracks one frame; the result is always "not tracking" (error code -1) for this timestamp.
     */
    public static SlamResult tarOnFrame(int width, int height, byte[] data, int format, long timestamp) {
        return new SlamResult(timestamp);
    }

    public static synchronized void tarOnFrameAsync(int width, int height, byte[] data, int format, long timestamp) {
        sPendingAsync.addLast(timestamp);
    }

    /**
     * The result of the oldest frame handed to tarOnFrameAsync, or an empty result with timestamp -1
     * when none is waiting.
     */
    public static synchronized SlamResult tarOnResultAsync() {
        Long timestamp = sPendingAsync.pollFirst();
        return new SlamResult(timestamp == null ? -1 : timestamp);
    }

    public static int tarGetRecognitionCount() {
        return 0;
    }

    public static void tarGetRecognition(int index, int[] cls, int[] label, int[] regionId, float[] pose,
                                         float[] bounds) {
    }

    public static void tarOnWillRecognition(int frameId) {
    }

    public static void tarOnRecognitionItemReady(int frameId, int cls, int labelId, float x, float y, float width,
                                                 float height) {
    }

    public static void tarOnRecognitionFinished(boolean found) {
    }

    public static void tarUpdateSensorDataArray(int[] types, long[] timestamps, float[] values, int[] valueCounts) {
    }

    /**
     * A pinhole projection with a 60 degree vertical field of view for a width x height view;
     * orientation and intrinsics are not used.
     */
    public static void tarGetProjectionMatrix(int orientation, int width, int height, float near, float far,
                                              float[] intrinsics, float[] matrix) {
        float aspect = height > 0 ? (float) width / height : 1f;
        Matrix.perspectiveM(matrix, 0, 60f, aspect, near, far);
    }

    public static boolean tarProfilerSupported() {
        return false;
    }

    public static void tarStartProfiler() {
    }

    public static void tarStopProfiler() {
    }

    /**
     * Hit test at image point (x, y); returns -1 for a miss (always, here).
     */
    public static int tarHitTestV2(float x, float y, float[] pose, int[] type, int[] id) {
        return -1;
    }

    /**
     * Leaves the anchor transform as it is: there is no plane to refine it against.
     */
    public static void tarUpdateAnchorPose(int type, int planeId, float[] anchorTransform) {
    }

    /**
     * Hit test of view point (x, y) against the point cloud; returns the hit point id, or -1 for a
     * miss (always, here).
     */
    public static int tarHitTestV3(float x, float y, float[] viewMatrix, float[] projectionMatrix, float[] hitPose) {
        return -1;
    }

    /**
     * One tracking result as the engine reports it. Without an engine every result is empty: error
     * code -1 (not tracking), no points, planes or recognitions.
     */
    public static class SlamResult {
        private final long timeStamp;
        private int errorCode = -1;
        private float[] poseMatrix = new float[16];
        private float[] pointCloud;
        private float[] allMapPoints;
        private float[] initMatched;
        private float[] featurePoints;
        private List<PlaneData> planes = new ArrayList<>();
        private List<ARRecognition> cloudRecognitions = new ArrayList<>();
        private List<float[]> recognitionBounds;
        private double nativeInitTime = -1;
        private double nativeFirstPlaneTime = -1;
        private long keyFramesSize = -1;
        private long mapPointsSize = -1;
        private int planeStatusCode;

        SlamResult(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        /**
         * Timestamp of the frame this result belongs to.
         */
        public long getTimeStamp() {
            return timeStamp;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Column-major 4x4 camera pose.
         */
        public float[] getPoseMatrix() {
            return poseMatrix;
        }

        public float[] getPointCloud() {
            return pointCloud;
        }

        public float[] getAllMapPoints() {
            return allMapPoints;
        }

        public float[] getInitMatched() {
            return initMatched;
        }

        public float[] getFeaturePoints() {
            return featurePoints;
        }

        public List<PlaneData> getPlanes() {
            return planes;
        }

        /**
         * Never null.
         */
        public List<ARRecognition> getCloudRecognitions() {
            return cloudRecognitions;
        }

        /**
         * null keeps the list empty.
         */
        public void setCloudRecognitions(List<ARRecognition> recognitions) {
            cloudRecognitions = recognitions != null ? recognitions : new ArrayList<ARRecognition>();
        }

        public List<float[]> getRecognitionBounds() {
            return recognitionBounds;
        }

        public void setRecognitionBounds(List<float[]> bounds) {
            recognitionBounds = bounds;
        }

        public double getNativeInitTime() {
            return nativeInitTime;
        }

        public double getNativeFirstPlaneTime() {
            return nativeFirstPlaneTime;
        }

        public long getKeyFramesSize() {
            return keyFramesSize;
        }

        public long getMapPointsSize() {
            return mapPointsSize;
        }

        public int getPlaneStatusCode() {
            return planeStatusCode;
        }

        /**
         * A detected plane: its column-major 4x4 centre pose and its boundary as (x, z) pairs.
         */
        public static class PlaneData {
            public float[] anchor = new float[16];
            public FloatBuffer boundary;
        }
    }
}
