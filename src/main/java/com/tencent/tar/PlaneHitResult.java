/*
 * Extends the base hit with the struck plane and three flags worked out by the code in this
 * package that creates results: which face was hit, and whether the point lies inside the plane's
 * extents and inside its polygon. Every field is set once in the constructor, so a result never
 * changes and callers can filter hits by these flags.
 */
package com.tencent.tar;

/**
 * A hit on a detected plane.
 */
public class PlaneHitResult extends HitResult {
  private final Plane plane;
  private final boolean hitOnFrontFace;
  private final boolean hitInExtents;
  private final boolean hitInPolygon;

  PlaneHitResult(Pose hitPose, float distance, Plane plane, boolean hitOnFrontFace,
                 boolean hitInExtents, boolean hitInPolygon) {
    super(hitPose, distance);
    this.plane = plane;
    this.hitOnFrontFace = hitOnFrontFace;
    this.hitInExtents = hitInExtents;
    this.hitInPolygon = hitInPolygon;
  }

  public Plane getPlane() {
    return plane;
  }

  /**
   * True when the ray came from the side the plane's normal points to.
   */
  public boolean isHitOnFrontFace() {
    return hitOnFrontFace;
  }

  public boolean isHitInExtents() {
    return hitInExtents;
  }

  public boolean isHitInPolygon() {
    return hitInPolygon;
  }
}
