/*
 * Holds one tracked marker's id, numeric type, pose matrix and corner values, copying both arrays
 * so later native writes cannot change the result.
 */
package com.tencent.tar.marker;

import com.tencent.tar.Config;
import com.tencent.tar.internal.ARRecognition;

public class MarkerRecognition extends ARRecognition
{

    public float[] poseMatrix;

    public float[] corners;

    public int type;

    // Package-private
    MarkerRecognition(int id, int type, float[] poseMatrix, float[] corners)
    {
        super(Config.Recognitions.MARKER, id);
        this.poseMatrix = poseMatrix.clone();
        this.corners = corners.clone();
        this.type = type;
    }

}
