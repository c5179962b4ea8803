/*
 * Public fields carry diagnostic values, such as point buffers, recognition bounds, map sizes,
 * timings and status codes.
 */
package com.tencent.tar.markerless;

import com.tencent.tar.PointCloud;

import java.nio.FloatBuffer;
import java.util.List;

public class DebugInfo {
    public FloatBuffer featurePoints = null;
    public PointCloud allMapPoints = null;
    public FloatBuffer initMatchedPoints = null;
    public List<float[]> recognitionBounds = null;

    /**
     * A value of -1 marks counts and times that have not been filled in, while timestamp and the
     * statuses start at 0.
     */
    public long keyframeSize = -1;
    public long mapPointSize = -1;
    public double nativeInitTime = -1;
    public double nativeFirstPlaneTime = -1;

    public long timestamp = 0;
    public int trackStatus = 0;
    public int planeStatus = 0;
}
