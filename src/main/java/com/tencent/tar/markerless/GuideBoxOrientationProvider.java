/*
 * Turns gravity sensor readings into an orientation quaternion and a rotation matrix, which it
 * writes into fields inherited from OrientationProvider. Readings are ignored until gravity counts
 * as steady. A reading qualifies when its magnitude is within 0.1 of 9.805 m/s². The first 20
 * qualifying readings are discarded, and the 21st sets the steady flag and is used. The counter is
 * not reset by bad readings, so the 20 need not be consecutive. After that, every reading is used
 * whatever its magnitude, and the provider also records the angle to the vertical.
 */
package com.tencent.tar.markerless;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.util.Log;

import com.tencent.tar.deprecated.MatUtils;
import com.tencent.tar.deprecated.representation.Quaternion;
import com.tencent.tar.deprecated.representation.Vector3f;
import com.tencent.tar.utils.OrientationProvider;

/**
 * 使用GRAVITY矫正方向
 *
 */
public class GuideBoxOrientationProvider extends OrientationProvider {

    public static final String TAG = GuideBoxOrientationProvider.class.getSimpleName();

    // gravity acceleration value (m/s^2)
    private static final float GRAVITY = 9.805f;

    private Quaternion quaternionGyroscope = new Quaternion();
    private Quaternion quaternionRotationVector = new Quaternion();
    private boolean gravitySteady = false;
    private final int TH_GRAVITY_COUNT = 20;
    private int gravityCount = 0;

    private final Quaternion correctedQuaternion = new Quaternion();

    public GuideBoxOrientationProvider(SensorManager sensorManager) {
        super(sensorManager);

        // Adds the gravity sensor to the parent's sensor list.
        sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY));
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            // logic: get rotation between gravity vector and (0, 0, 1)
            float gravityX = event.values[0];
            float gravityY = event.values[1];
            float gravityZ = event.values[2];

            // For example, the reading (0, 0, 9.9) has a magnitude of 9.9, so bias is 0.095 and
            // the reading passes the 0.1 check.
            double bias = Math.sqrt(gravityX * gravityX + gravityY * gravityY + gravityZ * gravityZ) - GRAVITY;

            if (gravitySteady == false) {
                if (Math.abs(bias) > 0.1) {
                    Log.d(TAG, String.format("TYPE_GRAVITY: gravity(%f %f %f) not steady, bias=%f", gravityX, gravityY, gravityZ, bias));
                    return;
                } else if (gravityCount++ < TH_GRAVITY_COUNT) {
                    return;
                } else {
                    gravitySteady = true;
                }
            }

            // This rotation takes the measured gravity direction onto +Z.
            Quaternion qWorldRotationGyro = MatUtils.fromTwoVectors(new Vector3f(gravityX, gravityY, gravityZ), new Vector3f(0, 0, 1));
            // The product of a fresh Quaternion and qWorldRotationGyro is written into
            // quaternionRotationVector. Its w component is then negated before it is stored as the
            // gyroscope quaternion.
            new Quaternion().multiplyByQuat(qWorldRotationGyro, quaternionRotationVector);
            quaternionRotationVector.w(-quaternionRotationVector.w());
            quaternionGyroscope.set(quaternionRotationVector);
            setOrientationQuaternionAndMatrix(quaternionGyroscope);

            //计算初始竖直方向夹角
            angleFromGravity = (float) (Math.acos(qWorldRotationGyro.w()) * 2 * 180 / Math.PI);
        }
    }

    private void setOrientationQuaternionAndMatrix(Quaternion quaternion) {
        correctedQuaternion.set(quaternion);
        // Negating w again undoes the negation made in onSensorChanged, so the matrix is built
        // from the un-negated product. The stored quaternion keeps the negated w.
        correctedQuaternion.w(-correctedQuaternion.w());
        // The quaternion and the matrix are written under one lock, so readers that take the same
        // token see a matching pair.
        synchronized (synchronizationToken) {
            currentOrientationQuaternion.copyVec4(quaternion);
            SensorManager.getRotationMatrixFromVector(currentOrientationRotationMatrix.matrix,
                    correctedQuaternion.array());
        }
    }
}
