/*
 * Extends the base hit with the cloud that was struck, a pose stored alongside it, and where the
 * hit point sits in the cloud's buffer.
 */
package com.tencent.tar;

/**
 * A hit on a point of the point cloud.
 */
public class PointCloudHitResult extends HitResult {
  private final PointCloud pointCloud;
  private final Pose pointCloudPose;
  /**
   * Float offset of the hit point in the cloud's buffer (4 floats per point).
   */
  private final int pointIndex;

  PointCloudHitResult(Pose hitPose, float distance, PointCloud pointCloud, Pose pointCloudPose,
                      int pointIndex) {
    super(hitPose, distance);
    this.pointCloud = pointCloud;
    this.pointCloudPose = pointCloudPose;
    // The index is a float offset rather than a point number, so point k starts at offset 4k and
    // its confidence is at offset 4k + 3.
    this.pointIndex = pointIndex;
  }

  public PointCloud getPointCloud() {
    return pointCloud;
  }

  public Pose getPointCloudPose() {
    return pointCloudPose;
  }

  public int getPointIndex() {
    return pointIndex;
  }
}
