/*
 * Holds an origin and a direction as final references; the Vector3f objects stay mutable, so
 * editing them later changes the ray.
 */
package com.tencent.tar.markerless;

import javax.vecmath.Vector3f;

/**
 * A ray with an origin point and a direction, both in the same coordinate space. The direction is
 * not required to be unit length.
 */
public class Ray {
  public final Vector3f origin;
  public final Vector3f direction;

  /**
   * Keeps the passed vectors, not copies.
   */
  public Ray(Vector3f origin, Vector3f direction) {
    this.origin = origin;
    this.direction = direction;
  }
}
