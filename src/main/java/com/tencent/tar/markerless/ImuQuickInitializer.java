/*
 * Produces camera poses from the device orientation sensor through an OrientationSensorProvider,
 * which start and stop switch on and off. currentFramePose returns a pose built from the sensor
 * quaternion after a 90° turn about Z. computeNewPose works on a frame's tracked pose. It mirrors
 * that pose, inverts it and keeps its rotation. It then chains that rotation with the transposed
 * RIC rotation and the current sensor rotation. It offsets the result by the translation of a
 * previously obtained pose. Finally, it scales the result by a factor taken from the frame's point
 * cloud.
 */
package com.tencent.tar.markerless;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;

import com.tencent.tar.Frame;
import com.tencent.tar.PointCloud;
import com.tencent.tar.Pose;
import com.tencent.tar.deprecated.MatUtils;
import com.tencent.tar.deprecated.representation.MatrixF4x4;
import com.tencent.tar.deprecated.representation.Quaternion;
import com.tencent.tar.deprecated.representation.Vector3f;
import com.tencent.tar.deprecated.representation.Vector4f;
import com.tencent.tar.utils.OrientationProvider;
import com.tencent.tar.utils.OrientationSensorProvider;

import java.nio.FloatBuffer;

public class ImuQuickInitializer {

    public static final String TAG = ImuQuickInitializer.class.getSimpleName();

    private OrientationProvider mCurrentOrientationProvider;

    public ImuQuickInitializer(Context context) {
        mCurrentOrientationProvider = new OrientationSensorProvider((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    public void start() {
        mCurrentOrientationProvider.start();
    }

    public void stop() {
        mCurrentOrientationProvider.stop();
    }

    public Pose currentFramePose() {
        Quaternion orientationq = new Quaternion();
        mCurrentOrientationProvider.getQuaternion(orientationq);

        //RI: Rotation from IMU to world
        Quaternion qInertiaToMath = new Quaternion();
        // The rotation is 90 about the Z axis, and the product below writes qInertiaToMath ×
        // orientation into qRi.
        qInertiaToMath.setAxisAngle(new Vector3f(0, 0, 1), 90);
        Quaternion qRi = new Quaternion();
        qInertiaToMath.multiplyByQuat(orientationq, qRi);
        MatrixF4x4 mRi = new MatrixF4x4();

        mRi.set(qRi.getMatrix4x4());

        Pose fakePose = Pose.fromTarMatrix(mRi.matrix);

        return fakePose;
    }

    public Pose computeNewPose(Frame frame, Pose quickInitPose) {
        // initialize the scaling factor
        float scale = computeScale(frame.getPointCloud());
        float scaleVec[] = new float[]{scale, scale, scale};
        return computeNewPose(frame.getPose(), quickInitPose, scaleVec);
    }

    private Pose computeNewPose(Pose InitialPosePreCalculated, Pose quickInitPose, float[] scaleVector) {
        Quaternion orientationq = new Quaternion();
        mCurrentOrientationProvider.getQuaternion(orientationq);
        MatrixF4x4 imuRotMatrix = orientationq.getMatrix4x4();
        MatrixF4x4 cameraIMUMatrix = new MatrixF4x4();
        cameraIMUMatrix.set(RIC());
        // A rotation matrix's transpose is its inverse, so this step inverts the fixed RIC
        // rotation.
        cameraIMUMatrix.transpose();

        //第一帧的slam坐标系
        float[] modelMatrixF = new float[16];

        InitialPosePreCalculated.toMatrix(modelMatrixF, 0);
        // Translation sits at indices 12–14, as used below, so these indices are rows 1 and 2.
        // Negating them flips the Y and Z rows, which is the same as pre-multiplying by diag(1,
        // -1, -1, 1).
        modelMatrixF[1] = -modelMatrixF[1];
        modelMatrixF[2] = -modelMatrixF[2];
        modelMatrixF[5] = -modelMatrixF[5];
        modelMatrixF[6] = -modelMatrixF[6];
        modelMatrixF[9] = -modelMatrixF[9];
        modelMatrixF[10] = -modelMatrixF[10];
        modelMatrixF[13] = -modelMatrixF[13];
        modelMatrixF[14] = -modelMatrixF[14];

        //calculate frame0's modelmatrix from modelMatrix
        MatrixF4x4 slamFrame0ModelMatrix = new MatrixF4x4();
        // The mirrored pose is inverted to get frame 0's model matrix.
        Pose slamCalculateFrame0Matrixbuf = Pose.fromTarMatrix(modelMatrixF).inverse();
        slamCalculateFrame0Matrixbuf.toMatrix(slamFrame0ModelMatrix.matrix, 0);

        //算一下第一帧朝向
        MatrixF4x4 slamFrame0RotMatrixbufInversed = new MatrixF4x4();
        Pose slamFrame0RotMatrixbuf = Pose.fromTarMatrix(slamFrame0ModelMatrix.matrix);
        // Only the rotation part of frame 0 is kept, and it becomes the leftmost factor of the
        // combined rotation below.
        Pose slamFrame0RotQuaternion = slamFrame0RotMatrixbuf.extractRotation();
        slamFrame0RotQuaternion.toMatrix(slamFrame0RotMatrixbufInversed.matrix, 0);

        //get pose translation --> imu origin
        Vector4f slamCurrentFrameVec = new Vector4f();
        Pose.fromTarMatrix(slamFrame0ModelMatrix.matrix).getTranslation(slamCurrentFrameVec.array(), 0);

        //set world origin to pose's current position
        float[] slamCurrentFramePositionarray = new float[3];
        quickInitPose.getTranslation(slamCurrentFramePositionarray, 0);
        // The vector has w = 0, so a matrix product applies only rotation and no translation to
        // the offset.
        Vector4f slamCurrentFramePositionVec = new Vector4f(slamCurrentFramePositionarray[0], slamCurrentFramePositionarray[1], slamCurrentFramePositionarray[2], 0);

        //[Frame0_rotation]×[Camera_to_IMU]×[IMU_now]
        MatrixF4x4 fixedSlamPoseMatrix = MatUtils.mul(slamFrame0RotMatrixbufInversed, MatUtils.mul(cameraIMUMatrix, imuRotMatrix));
        // The new pose's rotation is the combined rotation, and its translation is that rotation
        // times the earlier pose's position plus frame 0's translation.
        MatrixF4x4 fixedpose = MatUtils.compose(fixedSlamPoseMatrix, MatUtils.add(MatUtils.mul(fixedSlamPoseMatrix, slamCurrentFramePositionVec), slamCurrentFrameVec));
        Pose.fromTarMatrix(fixedpose.getMatrix());

        // The vector has w = 1, so the mirrored matrix below applies its translation as well as
        // its rotation.
        Vector4f initImuAfterRotCorrectedVec = new Vector4f(fixedpose.matrix[12], fixedpose.matrix[13], fixedpose.matrix[14], 1);
        MatrixF4x4 fixedSlamPoseMatrixtmp = new MatrixF4x4();
        fixedSlamPoseMatrixtmp.setMatrix(modelMatrixF);
        Vector4f Imu2CamVector = MatUtils.mul(fixedSlamPoseMatrixtmp, initImuAfterRotCorrectedVec);
        Vector4f Imu2CamVectorScaled = MatUtils.mul(scaleVector[0], Imu2CamVector);//带了缩放因子的
        // Setting w to 1 makes the next product apply frame 0's translation to the scaled
        // position.
        Imu2CamVectorScaled.w(1);
        // transform the scaled position back with frame0's model matrix
        Vector4f currentCameraPos = MatUtils.mul(slamFrame0ModelMatrix, Imu2CamVectorScaled);

        // The three rotation columns are scaled per axis and the bottom row is reset to (0, 0, 0,
        // 1). The translation is then replaced by the scaled, back-transformed camera position.
        fixedpose.matrix[0] = fixedpose.matrix[0] * scaleVector[0];
        fixedpose.matrix[1] = fixedpose.matrix[1] * scaleVector[0];
        fixedpose.matrix[2] = fixedpose.matrix[2] * scaleVector[0];
        fixedpose.matrix[3] = 0;

        fixedpose.matrix[4] = fixedpose.matrix[4] * scaleVector[1];
        fixedpose.matrix[5] = fixedpose.matrix[5] * scaleVector[1];
        fixedpose.matrix[6] = fixedpose.matrix[6] * scaleVector[1];
        fixedpose.matrix[7] = 0;

        fixedpose.matrix[8] = fixedpose.matrix[8] * scaleVector[2];
        fixedpose.matrix[9] = fixedpose.matrix[9] * scaleVector[2];
        fixedpose.matrix[10] = fixedpose.matrix[10] * scaleVector[2];
        fixedpose.matrix[11] = 0;

        fixedpose.matrix[12] = currentCameraPos.x();
        fixedpose.matrix[13] = currentCameraPos.y();
        fixedpose.matrix[14] = currentCameraPos.z();
        fixedpose.matrix[15] = 1;

        return Pose.fromTarMatrix(fixedpose.getMatrix());
    }

    /**
     * Uses the middle point of the cloud. For example, 30 floats hold 10 points: 30/3/2 = 5, so
     * reading starts at index 15, the sixth point. Scale is that point's distance from the origin
     * divided by 4, so the point (0, 0, 2) gives 0.5. The buffer must be array-backed, and an
     * empty array throws on the index.
     */
    private float computeScale(PointCloud pointCloud) {
        FloatBuffer pointCloudBuffer = pointCloud.getPoints();

        float[] pointCloudFloatArray = pointCloudBuffer.array();

        // first coordinate of the middle point
        int threePointId = (pointCloudFloatArray.length / 3 / 2) * 3;

        float pointx = pointCloudFloatArray[threePointId];
        float pointy = pointCloudFloatArray[threePointId + 1];
        float pointz = pointCloudFloatArray[threePointId + 2];

        double scale = Math.sqrt((pointx * pointx + pointy * pointy + pointz * pointz)) * Math.sqrt(1) / 4;

        Log.d(TAG, "computeScale: scale=" + scale);

        return (float) scale;
    }

    /**
     * Builds a fixed rotation from the arguments -90, 0 and 180, which go to ypr2R in that order.
     * computeNewPose uses it transposed.
     */
    public static MatrixF4x4 RIC() {
        return MatUtils.ypr2R(-90, 0, 180);
    }
}
