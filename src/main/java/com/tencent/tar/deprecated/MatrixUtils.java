/*
 * Interpolates between two 4x4 pose matrices stored as 16-float column-major arrays, with the
 * translation in slots 12–14. doLerpProcess splits each matrix into a position and a quaternion,
 * blends the positions linearly with lerp3 and the rotations with lerp4 using separate fractions,
 * and rebuilds a matrix from the two results. The helpers that validate their arrays return null
 * on null or wrong-length input instead of throwing.
 */
package com.tencent.tar.deprecated;

public class MatrixUtils {
    /**
     * 获得位置信息
     *
     * @param matrix 4x4矩阵
     * @return 平移分量，参数无效时为null
     */
    public static float[] getPositionFromMatrix(float[] matrix) {
        if (matrix != null && matrix.length == 16) {
            float[] result = new float[3];
            // Slots 12, 13 and 14 are the translation column of a column-major 4x4 matrix.
            result[0] = matrix[12];
            result[1] = matrix[13];
            result[2] = matrix[14];
            return result;
        }
        return null;
    }

    /**
     * 获取矩阵对应的四元数
     *
     * @param matrix 4x4矩阵
     * @return 四元数，参数无效时为null
     */
    public static float[] getQuaternionFromMatrix(float[] matrix) {
        if (matrix != null && matrix.length == 16) {
            float qx, qy, qz, qw;
            float[] result = new float[4];
            // A positive trace uses the trace branch; otherwise the branch follows the largest
            // diagonal entry. For a rotation matrix this keeps the square-root argument away from
            // zero, so S is never a tiny divisor.
            float trace = matrix[0] + matrix[5] + matrix[10];
            // Traced through the formulas, result slots 0–2 get the vector part and slot 3 gets
            // the scalar part. The identity matrix has trace 3 and S=4, so it yields {0,0,0,1}.
            // doLerpProcess reads the array back in this same layout.
            if (trace > 0) {
                float S = (float) Math.sqrt(1.0f + trace) * 2;
                qw = (matrix[6] - matrix[9]) / S;
                qx = (matrix[8] - matrix[2]) / S;
                qy = (matrix[1] - matrix[4]) / S;
                qz = 0.25f * S;
            } else if (matrix[0] > matrix[5] && matrix[0] > matrix[10]) {
                float S = (float) Math.sqrt(1.0f + matrix[0] - matrix[5] - matrix[10]) * 2;
                qw = 0.25f * S;
                qx = (matrix[1] + matrix[4]) / S;
                qy = (matrix[2] + matrix[8]) / S;
                qz = (matrix[6] - matrix[9]) / S;
            } else if (matrix[5] > matrix[10]) {
                float S = 2.0f * (float) Math.sqrt(1.0 + matrix[5] - matrix[0] - matrix[10]);
                qw = (matrix[1] + matrix[4]) / S;
                qx = 0.25f * S;
                qy = (matrix[6] + matrix[9]) / S;
                qz = (matrix[8] - matrix[2]) / S;
            } else {
                float S = 2.0f * (float) Math.sqrt(1.0 + matrix[10] - matrix[0] - matrix[5]);
                qw = (matrix[8] + matrix[2]) / S;
                qx = (matrix[6] + matrix[9]) / S;
                qy = 0.25f * S;
                qz = (matrix[1] - matrix[4]) / S;
            }
            result[0] = qw;
            result[1] = qx;
            result[2] = qy;
            result[3] = qz;
            return result;
        }
        return null;
    }

    /**
     * 对位置信息向量进行插值
     *
     * @param startPosition 起始位置
     * @param endPosition 结束位置
     * @param alphaTime 插值比例
     * @return 插值结果，参数无效时为null
     */
    public static float[] lerp3(float[] startPosition, float[] endPosition, float alphaTime) {
        // alphaTime is not clamped: 0 gives the start, 1 gives the end, and values outside 0..1
        // extrapolate. For example, 0.25 between (0,0,0) and (4,0,0) gives (1,0,0).
        if (startPosition != null && startPosition.length == 3 &&
                endPosition != null && endPosition.length == 3) {
            float[] result = new float[3];
            for (int i = 0; i < 3; i++) {
                result[i] = startPosition[i] * (1.0f - alphaTime) + endPosition[i] * alphaTime;
            }
            return result;
        }
        return null;
    }

    /**
     * 四元数的插值
     *
     * @param startQuaternion 起始四元数
     * @param endQuaternion 结束四元数（点积为负时会被取反）
     * @param alphaTime 插值比例
     * @return 插值结果，参数无效时为null
     */
    public static float[] lerp4(float[] startQuaternion, float[] endQuaternion, float alphaTime) {
        if (startQuaternion != null && startQuaternion.length == 4 &&
                endQuaternion != null && endQuaternion.length == 4) {
            float[] result = new float[4];
            float startInterp, endInterp;
            float cosHalfTheta = startQuaternion[0] * endQuaternion[0] + startQuaternion[1] * endQuaternion[1] + startQuaternion[2] * endQuaternion[2] + startQuaternion[3] * endQuaternion[3];
            // q and -q are the same rotation, so flipping the end quaternion makes the blend take
            // the shorter arc. The flip writes into the caller's endQuaternion array.
            if (cosHalfTheta < 0) {
                endQuaternion[0] = -endQuaternion[0];
                endQuaternion[1] = -endQuaternion[1];
                endQuaternion[2] = -endQuaternion[2];
                endQuaternion[3] = -endQuaternion[3];
                cosHalfTheta = -cosHalfTheta;
            }
            // For nearly equal quaternions sin(halfTheta) is close to zero and its reciprocal
            // would grow without bound, so plain linear weights are used instead; the result is
            // not renormalized.
            if (cosHalfTheta > 0.9999f) {
                startInterp = 1.0f - alphaTime;
                endInterp = alphaTime;
            } else {
                float halfTheta = (float) Math.atan2((float) Math.sqrt(1 - cosHalfTheta * cosHalfTheta), cosHalfTheta);
                // Holds the reciprocal of sin(halfTheta). At cosHalfTheta=0 it is 1 and halfTheta
                // is π/2, so alphaTime 0.5 gives both weights sin(π/4), about 0.7071.
                float sinHalfTheta = 1.0f / ((float) Math.sqrt(1 - cosHalfTheta * cosHalfTheta));
                startInterp = (float) Math.sin((1.0f - alphaTime) * halfTheta) * sinHalfTheta;
                endInterp = (float) Math.sin(alphaTime * halfTheta) * sinHalfTheta;
            }
            result[0] = startQuaternion[0] * startInterp + endQuaternion[0] * endInterp;
            result[1] = startQuaternion[1] * startInterp + endQuaternion[1] * endInterp;
            result[2] = startQuaternion[2] * startInterp + endQuaternion[2] * endInterp;
            result[3] = startQuaternion[3] * startInterp + endQuaternion[3] * endInterp;
            return result;
        }
        return null;
    }

    /**
     * 对两个位姿矩阵的位置和旋转分别进行插值
     *
     * @param startMatrix 起始矩阵
     * @param endMatrix 结束矩阵
     * @param positionTime：位置插值的百分比
     * @param rotationTime：旋转插值的百分比
     * @return 插值后的矩阵，参数无效时为null
     */
    public static float[] doLerpProcess(float[] startMatrix, float[] endMatrix, float positionTime, float rotationTime) {
        float[] result = new float[16];
        if (startMatrix != null && startMatrix.length == 16 &&
                endMatrix != null && endMatrix.length == 16) {
            // The length checks above mean these helpers get valid arrays, so neither result is
            // null. The quaternion arrays are newly built, so lerp4's sign flip does not reach the
            // caller's matrices.
            float[] lerpResult3 = lerp3(getPositionFromMatrix(startMatrix), getPositionFromMatrix(endMatrix), positionTime);
            float[] lerpResult4 = lerp4(getQuaternionFromMatrix(startMatrix), getQuaternionFromMatrix(endMatrix), rotationTime);
            // 由四元数构造旋转部分，再填入平移
            result[0] = 1.0f - 2.0f * ((lerpResult4[1] * lerpResult4[1]) + (lerpResult4[2] * lerpResult4[2]));
            result[1] = ((lerpResult4[3] * lerpResult4[2]) + (lerpResult4[0] * lerpResult4[1])) * 2.0f;
            result[2] = (lerpResult4[0] * lerpResult4[2] - lerpResult4[1] * lerpResult4[3]) * 2.0f;

            result[4] = (lerpResult4[0] * lerpResult4[1] - lerpResult4[3] * lerpResult4[2]) * 2.0f;
            result[5] = 1.0f - (lerpResult4[2] * lerpResult4[2] + lerpResult4[0] * lerpResult4[0]) * 2.0f;
            result[6] = (lerpResult4[1] * lerpResult4[2] + lerpResult4[0] * lerpResult4[3]) * 2.0f;

            result[8] = (lerpResult4[0] * lerpResult4[2] + lerpResult4[1] * lerpResult4[3]) * 2.0f;
            result[9] = (lerpResult4[1] * lerpResult4[2] - lerpResult4[0] * lerpResult4[3]) * 2.0f;
            result[10] = 1.0f - (lerpResult4[0] * lerpResult4[0] + lerpResult4[1] * lerpResult4[1]) * 2.0f;

            // The upper 3x3 is rebuilt from the interpolated quaternion alone, and slots 3, 7, 11
            // and 15 are reset to 0, 0, 0 and 1. Anything else in the inputs' rotation part or
            // bottom row is therefore not carried over.
            result[12] = lerpResult3[0];
            result[13] = lerpResult3[1];
            result[14] = lerpResult3[2];

            result[3] = 0.0f;
            result[7] = 0.0f;
            result[11] = 0.0f;

            result[15] = 1.0f;

            return result;
        }
        return null;
    }

    /**
     * Copies the first 16 entries and negates slot 12, the x translation, which mirrors the
     * position along x while keeping the rotation. A shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static float[] testFace3DPose(float[] startMatrix) {
        float[] result = new float[16];
        for (int i = 0; i < 16; i++) result[i] = startMatrix[i];
        result[12] = -1 * result[12];
        return result;
    }
}
