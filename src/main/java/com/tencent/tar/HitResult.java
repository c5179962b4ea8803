/*
 * Holds the pose and ray distance of one hit-test intersection in final fields; the
 * package-private constructor means only this package creates results, and subclasses add what was
 * hit.
 */
package com.tencent.tar;

/**
 * One intersection of a hit-test ray with tracked geometry.
 */
public class HitResult {
  private final Pose hitPose;
  private final float distance;

  HitResult(Pose hitPose, float distance) {
    this.hitPose = hitPose;
    this.distance = distance;
  }

  /**
   * The pose of the intersection point in world space.
   */
  public Pose getHitPose() {
    return hitPose;
  }

  /**
   * Distance along the ray from its origin to the hit, in ray-direction units.
   */
  public float getDistance() {
    return distance;
  }
}
