package com.tencent.tar;

import java.nio.FloatBuffer;

/**
 * Represents a detected real-world plane. This plane is always of type
 * {@code Type.HORIZONTAL_UPWARD_FACING}.
 */
public class Plane {
  private static final String TAG = Plane.class.getSimpleName();
  /**
   * Indicates the type of plane detected.
   */
  public enum Type {
    /**
     * Indicates a horizontal plane with upward-facing normal.
     */
    HORIZONTAL_UPWARD_FACING,

    /**
     * Indicates a horizontal plane with downward-facing normal.
     */
    HORIZONTAL_DOWNWARD_FACING,

    /**
     * Indicates that the type of this plane is not horizontal or could not be detected.
     */
    NON_HORIZONTAL,
  }

  /**
   * The tracking state of a {@code Plane}.
   */
  public enum TrackingState {
    /**
     * Indicates the plane is currently detected.
     */
    TRACKING,

    /**
     * Indicates this Plane was previously detected, but not currently being tracked.
     */
    NOT_CURRENTLY_TRACKING,

    /**
     * Indicates this Plane has been permanently stopped tracking.
     */
    STOPPED_TRACKING,
  }

  /**
   * Non-null if this plane has been subsumed by a different plane. While set, the getters
   * report the values of the subsuming plane.
   */
  private Plane subsumedBy = null;
  private TrackingState trackingState = TrackingState.TRACKING;

  int internalPlaneId = 0;
  private Pose worldTCenter = null;
  private float extentX = 0.0f;
  private float extentZ = 0.0f;
  public float[] mvpMatrix = new float[16];
  private FloatBuffer polygon = null;
  private double timestamp;

  /**
   * Fixed, so getType never returns the other values.
   */
  private final Type planeType = Type.HORIZONTAL_UPWARD_FACING;

  Plane(Pose worldTCenter, float extentX, float extentZ, FloatBuffer polygon) {
    this.updatePlaneData(worldTCenter, extentX, extentZ);
    // The buffer is kept by reference. Hit testing rewinds it to position 0.
    this.polygon = polygon;

    subsumedBy = null;
  }

  Plane(Pose worldTCenter, float extentX, float extentZ) {
    this(worldTCenter, extentX, extentZ, null);
  }

  /**
   * Leaves polygon and timestamp untouched. updatePlane in turn leaves the extents untouched.
   */
  void updatePlaneData(Pose worldTCenter, float extentX, float extentZ) {
    this.worldTCenter = worldTCenter;
    this.extentX = extentX;
    this.extentZ = extentZ;
  }

  void updatePlane(Pose worldTCenter, FloatBuffer polygon, double timestamp) {
    this.worldTCenter = worldTCenter;
    this.polygon = polygon;
    this.timestamp = timestamp;
  }

  /**
   * boundary holds flat pairs and should have even length. The second value is negated into world
   * Z at Y = 0, then moved into the plane frame, keeping x and z. For example, (1, 2) becomes
   * world point (1, 0, -2) before the transform.
   */
  void updateBoundary(double[] boundary, Pose tPoseToWorld) {
    Pose tWorldTPose = tPoseToWorld.inverse();

    float[] boundaryPointsTmp = new float[boundary.length];
    float[] pointWorld = new float[3];
    float[] pointTmp = new float[3];

    for (int i = 0; i < boundary.length / 2; ++i) {
      pointWorld[0] = (float) boundary[i * 2];
      pointWorld[1] = 0;
      pointWorld[2] = (float) -boundary[i * 2 + 1];
      tWorldTPose.transformPoint(pointWorld, 0, pointTmp, 0);
      boundaryPointsTmp[i * 2] = pointTmp[0];
      boundaryPointsTmp[i * 2 + 1] = pointTmp[2];
    }
    this.polygon = FloatBuffer.wrap(boundaryPointsTmp);
  }

  /**
   * Returns the type of plane this {@code Plane} object represents.
   */
  public Type getType() {
    return planeType;
  }

  /**
   * Returns the plane that subsumed this one, following the chain of subsuming planes to the
   * last one, or {@code null} if this plane has not been subsumed.
   */
  public Plane getSubsumedBy() {
    if (subsumedBy == null) {
      return null;
    }

    // Shortens the stored link to the end of the chain so later lookups are faster. The chain must
    // not loop, or this recursion never ends.
    Plane subsumedBy_2 = subsumedBy.getSubsumedBy();
    if (subsumedBy_2 != null) {
      subsumedBy = subsumedBy_2;
    }
    return subsumedBy;
  }

  /**
   * Gets the tracking state of the Plane.
   */
  public TrackingState getTrackingState() {
    // While subsumed, this and the getters below report the final subsuming plane.
    return (subsumedBy != null) ? getSubsumedBy().getTrackingState() : trackingState;
  }

  /**
   * Returns the coordinate system centered at the center extent of the plane. Similar to
   * {@link Anchor}, the Y axis is the plane's normal.
   */
  public Pose getCenterPose() {
    return (subsumedBy != null) ? getSubsumedBy().getCenterPose() : worldTCenter;
  }

  /**
   * Returns the extent of the plane in the X dimension.
   */
  public float getExtentX() {
    return (subsumedBy != null) ? getSubsumedBy().getExtentX() : extentX;
  }

  /**
   * Returns the extent of the plane in the Z dimension.
   */
  public float getExtentZ() {
    return (subsumedBy != null) ? getSubsumedBy().getExtentZ() : extentZ;
  }

  /**
   * Returns the boundary polygon of the plane as (x, z) pairs.
   */
  public FloatBuffer getPlanePolygon() {
    return (subsumedBy != null) ? getSubsumedBy().getPlanePolygon() : polygon;
  }

  double getTimestampSec() {
    return (subsumedBy != null) ? getSubsumedBy().getTimestampSec() : timestamp;
  }

  /**
   * Has no visible effect while this plane is subsumed.
   */
  void setTrackingState(TrackingState trackingState) {
    this.trackingState = trackingState;
  }

}
