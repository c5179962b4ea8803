// Stand-in for the TAR SDK's native marker-tracking engine (com.tencent.tar.jni.TARMarkerNative,
// backed by a native library that no registry serves): only the members the app calls. There is
// no image tracker behind it, so it keeps the registered markers in memory and never finds one in
// a frame; its face tracker likewise finds no face.
package com.tencent.tar.jni;

import android.content.Context;
import android.opengl.Matrix;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TARMarkerNative {

    private static final int RET_OK = 0;
    private static final int RET_FAILED = 1;

    /**
     * Ids of the registered markers. They survive tarRelease, as the engine's marker store does.
     */
    private static final Set<Integer> sMarkerIds = new HashSet<>();

    private TARMarkerNative() {
    }

    /**
     * Writes the ids of the markers already registered into markerIds (slot id - 1), the rest 0.
     */
    public static synchronized int tarInitialize(String dataPath, int width, int height, int[] markerIds) {
        fillIds(markerIds);
        return RET_OK;
    }

    /**
     * As tarInitialize; there is no licence service behind the stand-in to verify the keys with.
     */
    public static synchronized int tarInitializeVerify(Context context, String secretId, String secretKey,
                                                       String dataPath, int width, int height, int[] markerIds) {
        fillIds(markerIds);
        return RET_OK;
    }

    public static synchronized void tarRelease() {
    }

    public static void tarOnFrameV2(int width, int height, byte[] data, int format) {
    }

    /**
     * Always reports the marker as not found.
     */
    public static int tarGetMarkerTransformAndScreenV(int markerId, float[] matrix, float[] screenCorners) {
        return RET_FAILED;
    }

    /**
     * No reduced frame is produced.
     */
    public static byte[] getNativeTinyFrame(byte[] data, int width, int height, int format) {
        return null;
    }

    /**
     * A pinhole projection with a 60 degree vertical field of view for a width x height view.
     */
    public static void tarGetProjectionMatrix(int width, int height, float near, float far, float[] matrix) {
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

    public static synchronized int tarAddMarker(int id, String type, String dir, String name, int[] markerIds) {
        return register(id, markerIds);
    }

    public static synchronized int tarAddMarkerRegen(int id, String type, String dir, String name, int[] markerIds,
                                                     boolean regen) {
        return register(id, markerIds);
    }

    public static synchronized int tarAddMarkerBinary(int id, String type, String dir, String name, byte[] image,
                                                      int imageLength, int[] markerIds) {
        return register(id, markerIds);
    }

    public static synchronized int tarAddMarkerBinaryRegen(int id, String type, String dir, String name,
                                                           byte[] image, int imageLength, int[] markerIds,
                                                           boolean regen) {
        return register(id, markerIds);
    }

    public static synchronized int tarAddCloudMarker(int id, String type, String dir, String name, byte[] image,
                                                     int imageLength, float[] corners, int labelId, String label,
                                                     int[] markerIds, boolean regen) {
        return register(id, markerIds);
    }

    public static synchronized int tarDelMarker(int id, int[] markerIds) {
        if (!sMarkerIds.remove(id)) {
            return RET_FAILED;
        }
        fillIds(markerIds);
        return RET_OK;
    }

    public static void tarSetMarkerStatus(int id, boolean enabled, int[] markerIds, int[] enabledIds) {
    }

    public static int tarFaceSetup(String modelDir) {
        return RET_OK;
    }

    public static void tarSetFrameMode(int mode) {
    }

    public static void tarFaceRelease() {
    }

    public static void tarFaceSetMin(float minFaceSize) {
    }

    public static void tarFaceSetThreadNum(int threads) {
    }

    /**
     * Tracks faces in a frame: succeeds and reports no face (faceCount[0] = 0).
     */
    public static int tarTrackFace(int width, int height, byte[] data, boolean rgba, float[] faceInfo,
                                   int[] faceCount) {
        faceCount[0] = 0;
        return RET_OK;
    }

    /**
     * Detects faces in a still image: succeeds and reports no face (faceCount[0] = 0).
     */
    public static int tarDetectFace(int width, int height, byte[] data, boolean rgba, float[] faceInfo,
                                    int[] faceCount) {
        faceCount[0] = 0;
        return RET_OK;
    }

    private static int register(int id, int[] markerIds) {
        if (id <= 0 || (markerIds != null && id > markerIds.length)) {
            return RET_FAILED;
        }
        sMarkerIds.add(id);
        fillIds(markerIds);
        return RET_OK;
    }

    private static void fillIds(int[] markerIds) {
        if (markerIds == null) {
            return;
        }
        Arrays.fill(markerIds, 0);
        for (int id : sMarkerIds) {
            if (id > 0 && id <= markerIds.length) {
                markerIds[id - 1] = id;
            }
        }
    }
}
