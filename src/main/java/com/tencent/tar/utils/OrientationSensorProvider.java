/*
 * Fills the base class's orientation from the rotation vector sensor: each event becomes a
 * quaternion and a rotation matrix, both written under the shared lock.
 */
package com.tencent.tar.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

/**
 * Orientation straight from the platform's rotation vector sensor.
 */
public class OrientationSensorProvider extends OrientationProvider {

  private final float[] temporaryQuaternion = new float[4];

  public OrientationSensorProvider(SensorManager sensorManager) {
    super(sensorManager);
    // getDefaultSensor returns null on devices without this sensor; start() then skips it and no
    // orientation arrives.
    sensorList.add(sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
      // getQuaternionFromVector gives w, x, y, z.
      SensorManager.getQuaternionFromVector(temporaryQuaternion, event.values);
      synchronized (synchronizationToken) {
        // Components are reordered to x, y, z with w negated, the storage convention of the base
        // class.
        currentOrientationQuaternion.setXYZW(temporaryQuaternion[1], temporaryQuaternion[2],
            temporaryQuaternion[3], -temporaryQuaternion[0]);
        SensorManager.getRotationMatrixFromVector(currentOrientationRotationMatrix.matrix, event.values);
      }
    }
  }
}
