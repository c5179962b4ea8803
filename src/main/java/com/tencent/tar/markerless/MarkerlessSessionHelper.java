/*
 * Exposes the markerless plugin's id, command refresh and IMU pose correction to session code by
 * forwarding each call to the plugin it was built with.
 */
package com.tencent.tar.markerless;

import com.tencent.tar.Frame;
import com.tencent.tar.Pose;
import com.tencent.tar.internal.SessionHelper;

public class MarkerlessSessionHelper extends SessionHelper {
  private MarkerlessPlugin mPlugin;

  MarkerlessSessionHelper(MarkerlessPlugin plugin) {
    mPlugin = plugin;
  }

  @Override
  public int appId() {
    return mPlugin.pluginId();
  }

  public void refreshCommands() {
    mPlugin.refreshCommands();
  }

  public Pose computeNewPose(Frame frame, Pose basePose) {
    return mPlugin.computeNewPose(frame, basePose);
  }
}
