/*
 * Defines what a tracking mode must supply to SessionImpl: lifecycle calls, and per-frame work
 * split between a quick camera-thread pass and a full tracking-thread pass. It also covers sensor
 * input, the projection matrix and hit testing. Config and meter are held weakly, so a plugin does
 * not keep them alive.
 */
package com.tencent.tar.internal;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.camera.ImageFrame;

import java.lang.ref.WeakReference;
import java.util.Collection;

/**
 * One tracking mode (marker, markerless, face) driven by SessionImpl. The session calls
 * initialize() when it resumes and release() when it stops, and hands every camera frame first to
 * onCameraFrame() on the camera thread and then to onFrame() on the tracking thread.
 */
public abstract class TarPlugin {
  /**
   * get() may return null once the config is no longer referenced elsewhere.
   */
  protected WeakReference<Config> mConfig;
  /**
   * Empty until the session sets its meter.
   */
  protected WeakReference<PerformanceMeter> mMeter = new WeakReference<>(null);

  protected TarPlugin(Config config) {
    mConfig = new WeakReference<>(config);
  }

  /**
   * Package-private; SessionImpl.createPlugin calls it right after construction, so the meter is
   * still unset while the constructor runs.
   */
  void setPerformanceMeter(PerformanceMeter meter) {
    mMeter = new WeakReference<>(meter);
  }

  public abstract int pluginId();

  public abstract String pluginName();

  /**
   * Runs on the tracking thread once per session resume, queued ahead of any onFrame from that
   * resume.
   */
  public abstract void initialize();

  /**
   * Runs on the tracking thread after the tracking jobs already queued, when the session stops.
   */
  public abstract void release();

  public abstract void reset();

  /**
   * Quick result computed on the camera thread, or null when the frame needs onFrame().
   */
  public abstract Frame onCameraFrame(ImageFrame frame);

  /**
   * Full tracking of one frame; null when no result is ready for it.
   */
  public abstract Frame onFrame(ImageFrame frame);

  /**
   * A result frame carrying only the (reduced) image, without tracking.
   */
  public abstract Frame GetTinyEmptyFrame(ImageFrame frame);

  /**
   * Sensor events received since the previous frame, oldest first.
   */
  public abstract void onSendSensorData(Collection<InertialProvider.SensorEventData> values);

  public abstract void getProjectionMatrix(int id, int width, int height, float near, float far,
                                           float[] matrix);

  public abstract void startProfiler();

  public abstract void stopProfiler();

  public abstract SessionHelper getHelper();

  /**
   * Hit test at image coordinates (x, y). Returns a negative value for a miss, which is all a
   * plugin without hit testing reports.
   */
  public int hitTest(float x, float y, float[] pose, int[] type, int[] id) {
    return -1;
  }
}
