// Stand-in for the TAR SDK's native markerless (SLAM) engine (com.tencent.tar.jni.TARMarkerlessNative,
// backed by a native library that no registry serves): only the members the app calls. There is no
// SLAM tracker behind it, so hit tests always miss.
package com.tencent.tar.jni;

import com.tencent.tar.internal.ARRecognition;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class TARMarkerlessNative {

    private TARMarkerlessNative() {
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

        public List<float[]> getRecognitionBounds() {
            return recognitionBounds;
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
