/*
 * Turns the rotation part of a float matrix into a unit quaternion, choosing one of four branches
 * by which component is largest and then normalising; getValues copies the components out in x, y,
 * z, w order.
 */
package com.tencent.tar.markerless;

/**
 * Unit rotation quaternion (x, y, z, w) used by the hit-test math.
 */
public class Quaternion {
  private float x;
  private float y;
  private float z;
  private float w;

  public Quaternion(float x, float y, float z, float w) {
    this.x = x;
    this.y = y;
    this.z = z;
    this.w = w;
  }

  /**
   * Builds the rotation of a 3x3 matrix whose columns are the rotated x, y and z axes. Column c
   * starts at offset + c * stride, so a column-major 4x4 matrix uses stride 4 and three packed axes
   * use stride 3. For example {xAxis, yAxis, zAxis} with stride 3. The result is normalised.
   */
  public static Quaternion fromMatrix(float[] m, int offset, int stride) {
    float r00 = m[offset];
    float r10 = m[offset + 1];
    float r20 = m[offset + 2];
    float r01 = m[offset + stride];
    float r11 = m[offset + stride + 1];
    float r21 = m[offset + stride + 2];
    float r02 = m[offset + 2 * stride];
    float r12 = m[offset + 2 * stride + 1];
    float r22 = m[offset + 2 * stride + 2];

    float qx, qy, qz, qw;
    float trace = r00 + r11 + r22;
    // Shepperd's method: divide by the largest of w, x, y, z to stay numerically stable.
    if (trace > 0) {
      // Trace above zero means w is largest and s equals 4w; for the identity matrix trace is 3, s
      // = sqrt(4) * 2 = 4, so qw = 1 and qx, qy, qz are 0.
      float s = (float) Math.sqrt(trace + 1.0) * 2f;
      qw = 0.25f * s;
      qx = (r21 - r12) / s;
      qy = (r02 - r20) / s;
      qz = (r10 - r01) / s;
    } else if (r00 > r11 && r00 > r22) {
      // Here x is largest and s equals 4x; a half turn about x has r00 = 1 and r11 = r22 = -1, so
      // trace is -1, s = sqrt(4) * 2 = 4, qx = 1 and the rest are 0.
      float s = (float) Math.sqrt(1.0 + r00 - r11 - r22) * 2f;
      qw = (r21 - r12) / s;
      qx = 0.25f * s;
      qy = (r01 + r10) / s;
      qz = (r02 + r20) / s;
    } else if (r11 > r22) {
      float s = (float) Math.sqrt(1.0 + r11 - r00 - r22) * 2f;
      qw = (r02 - r20) / s;
      qx = (r01 + r10) / s;
      qy = 0.25f * s;
      qz = (r12 + r21) / s;
    } else {
      float s = (float) Math.sqrt(1.0 + r22 - r00 - r11) * 2f;
      qw = (r10 - r01) / s;
      qx = (r02 + r20) / s;
      qy = (r12 + r21) / s;
      qz = 0.25f * s;
    }
    Quaternion q = new Quaternion(qx, qy, qz, qw);
    // Normalising removes the small length drift that float rounding leaves.
    q.normalize();
    return q;
  }

  private void normalize() {
    float len = (float) Math.sqrt(x * x + y * y + z * z + w * w);
    // A zero length, or NaN from a bad matrix (NaN > 0 is false), resets to the identity (0, 0, 0,
    // 1) instead of dividing.
    if (len > 0) {
      x /= len;
      y /= len;
      z /= len;
      w /= len;
    } else {
      x = y = z = 0;
      w = 1;
    }
  }

  /**
   * Writes x, y, z, w to dest[offset..offset + 3].
   */
  public void getValues(float[] dest, int offset) {
    dest[offset] = x;
    dest[offset + 1] = y;
    dest[offset + 2] = z;
    dest[offset + 3] = w;
  }

  @Override
  public String toString() {
    return String.format("Quaternion(%f, %f, %f, %f)", x, y, z, w);
  }
}
