package com.tencent.tar;

/**
 * A fixed location in the world that the app attached content to. Anchors are created and owned by
 * the session's AnchorManager.
 */
public class Anchor {
  private final int id;
  private volatile Pose pose;
  /**
   * Seconds of the frame the anchor was placed on, and the kind of hit that placed it (for
   * example 99999 point cloud, 99998 plane).
   */
  private final double frameSecond;
  private final int priority;

  Anchor(int id, Pose pose, double frameSecond, int priority) {
    this.id = id;
    this.pose = pose;
    this.frameSecond = frameSecond;
    this.priority = priority;
  }

  public int getId() {
    return id;
  }

  public Pose getPose() {
    return pose;
  }

  void setPose(Pose pose) {
    this.pose = pose;
  }

  double getFrameSecond() {
    return frameSecond;
  }

  int getPriority() {
    return priority;
  }
}
