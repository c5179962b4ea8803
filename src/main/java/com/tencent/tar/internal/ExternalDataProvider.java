/*
 * Lets the session take camera images and inertial data from an outside source, each used only
 * under its own config switch. It also reports the frame size to expect and whether the provider
 * runs its own start and stop.
 */
package com.tencent.tar.internal;

import com.tencent.tar.camera.CameraProvider;

/**
 * Supplies camera frames and sensor data from a source other than the device camera. Used when
 * config switch 263 is on.
 */
public interface ExternalDataProvider {
  /**
   * Used when config switch 266 is on.
   */
  CameraProvider getCameraProvider();

  /**
   * Used when config switch 267 is on.
   */
  InertialProvider getInertialProvider();

  int getFrameWidth();

  int getFrameHeight();

  /**
   * True when the provider starts and stops its data itself, so the session must not.
   */
  boolean selfControl();
}
