/*
 * Pairs one frame's point buffer with its timestamp without copying; because getPoints returns the
 * stored buffer, its position and contents are shared by every reader.
 */
package com.tencent.tar;

import java.nio.FloatBuffer;

/**
 * Points seen by the tracker on one frame, 4 floats per point (x, y, z, confidence).
 */
public class PointCloud {
  private final FloatBuffer points;
  private final long timestamp;

  public PointCloud(FloatBuffer points, long timestamp) {
    this.points = points;
    this.timestamp = timestamp;
  }

  /**
   * The buffer itself, not a copy.
   */
  public FloatBuffer getPoints() {
    return points;
  }

  public long getTimestamp() {
    return timestamp;
  }
}
