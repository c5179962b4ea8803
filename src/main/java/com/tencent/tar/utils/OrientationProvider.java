/*
 * Base for sensor listeners that keep the latest device orientation: a subclass fills sensorList
 * in its constructor, start() registers each non-null entry at game rate, and the subclass's
 * onSensorChanged rewrites the shared quaternion and matrix. Readers on other threads take the
 * same lock, so getQuaternion never sees a half-written value.
 */
package com.tencent.tar.utils;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.tar.deprecated.representation.MatrixF4x4;
import com.tencent.tar.deprecated.representation.Quaternion;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the device orientation computed from the sensors a subclass puts in sensorList. The
 * quaternion is stored with its w negated (x, y, z, -w), the matrix as the sensor reports it.
 * Subclasses write both under synchronizationToken in onSensorChanged; readers take a copy.
 */
public abstract class OrientationProvider implements SensorEventListener {

  protected final Object synchronizationToken = new Object();

  /**
   * Sensors registered by start(); missing sensors (null) are skipped.
   */
  protected final List<Sensor> sensorList = new ArrayList<>();

  /**
   * This matrix and the quaternion below are updated together under synchronizationToken.
   */
  protected final MatrixF4x4 currentOrientationRotationMatrix = new MatrixF4x4();

  protected final Quaternion currentOrientationQuaternion = new Quaternion();

  /**
   * Angle in degrees between the device's initial vertical and gravity, where a subclass measures
   * it.
   */
  protected float angleFromGravity;

  protected final SensorManager sensorManager;

  public OrientationProvider(SensorManager sensorManager) {
    this.sensorManager = sensorManager;
  }

  public void start() {
    // Only sensors already in sensorList when start() runs are registered.
    for (Sensor sensor : sensorList) {
      if (sensor != null) {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
      }
    }
  }

  public void stop() {
    // Unregisters this listener from every sensor in one call.
    sensorManager.unregisterListener(this);
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }

  /**
   * Copies the current orientation into quaternion.
   */
  public void getQuaternion(Quaternion quaternion) {
    synchronized (synchronizationToken) {
      // The copy is made inside the lock, so the caller's object holds one consistent update.
      quaternion.set(currentOrientationQuaternion);
    }
  }
}
