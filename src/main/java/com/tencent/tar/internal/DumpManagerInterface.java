/*
 * Defines the callbacks a recorder receives: camera frames, raw sensor samples and result frames,
 * plus notices of the session's reset and stop.
 */
package com.tencent.tar.internal;

import com.tencent.tar.Frame;
import com.tencent.tar.camera.ImageFrame;

/**
 * Receives a copy of the session's input and results, for recording a run.
 */
public interface DumpManagerInterface {
  void onImageFrameReady(ImageFrame frame);

  void onSensorDataAvailable(int sensorType, long timestamp, float[] values);

  /**
   * Called for result frames only when config switch 261 is on.
   */
  void onResultFrameReady(Frame frame);

  void onReset();

  void onStop();
}
