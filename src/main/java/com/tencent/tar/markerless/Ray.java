package com.tencent.tar.markerless;

import javax.a.g;

/**
 * A ray with an origin point and a direction, both in the same coordinate space. The direction is
 * not required to be unit length.
 */
public class Ray {
  public final g origin;
  public final g direction;

  /**
   * Keeps the passed vectors, not copies.
   */
  public Ray(g origin, g direction) {
    this.origin = origin;
    this.direction = direction;
  }
}
