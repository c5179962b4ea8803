/*
 * Holds one anchor's id, pose and tracking state. Only package code such as AnchorManager can
 * create an anchor or change its pose and state. Pose and state are volatile, so a change made on
 * one thread is seen by readers on other threads without locking.
 */
package com.tencent.tar;

/**
 * A fixed location in the world that the app attached content to. Anchors are created and owned by
 * the session's AnchorManager.
 */
public class Anchor {
  /**
   * The tracking state of an {@code Anchor}.
   */
  public enum TrackingState {
    /**
     * The anchor is part of the session.
     */
    TRACKING,

    /**
     * The anchor was removed from the session, or the session was reset; it will not be tracked
     * again.
     */
    STOPPED_TRACKING,
  }

  private final int id;
  private volatile Pose pose;
  /**
   * Starts as TRACKING. AnchorManager moves it to STOPPED_TRACKING on removal or reset, and
   * nothing here ever moves it back.
   */
  private volatile TrackingState trackingState = TrackingState.TRACKING;
  /**
   * Seconds of the frame the anchor was placed on, and the kind of hit that placed it (for
   * example 99999 point cloud, 99998 plane).
   */
  private final double frameSecond;
  private final int priority;

  /**
   * Package-private, so anchors come from AnchorManager.addAnchor, which supplies ids that are
   * unique within the manager.
   */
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

  public TrackingState getTrackingState() {
    return trackingState;
  }

  void setTrackingState(TrackingState state) {
    this.trackingState = state;
  }

  double getFrameSecond() {
    return frameSecond;
  }

  int getPriority() {
    return priority;
  }
}
