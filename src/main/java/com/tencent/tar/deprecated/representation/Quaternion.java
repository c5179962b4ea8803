/*
 * Represents rotations as quaternions on top of Vector4f storage, with x, y and z in points[0..2]
 * and w in points[3]. setAxisAngle and normalise produce unit values, and multiplyByQuat composes
 * rotations. slerp blends two rotations, while getMatrix4x4 and rotateVector apply one; both of
 * those treat the quaternion as unit length.
 */
package com.tencent.tar.deprecated.representation;

/**
 * A rotation quaternion stored as (x, y, z, w) in the Vector4f array. A new quaternion is the
 * identity (0, 0, 0, 1).
 */
public class Quaternion extends Vector4f {

  public Quaternion() {
    super(0, 0, 0, 1);
  }

  public void set(Quaternion q) {
    copyVec4(q);
  }

  public void setValues(float x, float y, float z, float w) {
    setXYZW(x, y, z, w);
  }

  /**
   * The rotation by angle degrees about axis (which need not be unit length); a zero axis gives the
   * identity.
   */
  public void setAxisAngle(Vector3f axis, float angle) {
    // A copy is normalised, so the caller's axis is left untouched.
    Vector3f unit = new Vector3f(axis);
    unit.normalize();
    // normalize leaves a zero vector at zero, so a length of 0 here means the axis itself was
    // zero.
    if (unit.length() == 0) {
      setXYZW(0, 0, 0, 1);
      return;
    }
    // The quaternion uses half the angle: 90 degrees about (0, 0, 2) gives half = pi/4, hence (0,
    // 0, 0.7071, 0.7071).
    double half = Math.toRadians(angle) / 2;
    float sin = (float) Math.sin(half);
    setXYZW(unit.x() * sin, unit.y() * sin, unit.z() * sin, (float) Math.cos(half));
  }

  /**
   * Scales to unit length; a zero quaternion becomes the identity.
   */
  public void normalise() {
    // Length over all four components via the inherited dotProduct, e.g. (0, 0, 0, 2) has length 2
    // and becomes the identity.
    float len = (float) Math.sqrt(dotProduct(this));
    if (len != 0) {
      multiplyByScalar(1.0f / len);
    } else {
      setXYZW(0, 0, 0, 1);
    }
  }

  /**
   * output = this * input (Hamilton product); output may be this or input.
   */
  public void multiplyByQuat(Quaternion input, Quaternion output) {
    // Both operands are read into locals before output is written, which is what allows output to
    // be this or input.
    float ax = points[0], ay = points[1], az = points[2], aw = points[3];
    float bx = input.points[0], by = input.points[1], bz = input.points[2], bw = input.points[3];
    output.setXYZW(
        aw * bx + ax * bw + ay * bz - az * by,
        aw * by - ax * bz + ay * bw + az * bx,
        aw * bz + ax * by - ay * bx + az * bw,
        aw * bw - ax * bx - ay * by - az * bz);
  }

  /**
   * Spherical interpolation from this (t = 0) to input (t = 1), stored in output; output may be
   * this or input. The shorter arc is taken.
   */
  public void slerp(Quaternion input, Quaternion output, float t) {
    float ax = points[0], ay = points[1], az = points[2], aw = points[3];
    float bx = input.points[0], by = input.points[1], bz = input.points[2], bw = input.points[3];
    // q and -q are the same rotation, so flipping input when the dot product is negative keeps the
    // interpolation on the shorter arc.
    float cosHalfTheta = ax * bx + ay * by + az * bz + aw * bw;
    if (cosHalfTheta < 0) {
      bx = -bx;
      by = -by;
      bz = -bz;
      bw = -bw;
      cosHalfTheta = -cosHalfTheta;
    }
    // A dot product of 1 or more means the same rotation; rounding can push it past 1, where acos
    // would give NaN, so this quaternion is returned as it is.
    if (cosHalfTheta >= 1.0f) {
      output.setXYZW(ax, ay, az, aw);
      return;
    }
    double halfTheta = Math.acos(cosHalfTheta);
    double sinHalfTheta = Math.sqrt(1.0 - cosHalfTheta * cosHalfTheta);
    float ratioA, ratioB;
    if (Math.abs(sinHalfTheta) < 0.001) {
      // Nearly the same rotation: linear interpolation avoids dividing by ~0.
      ratioA = 1 - t;
      ratioB = t;
    } else {
      // For two rotations 90 degrees apart, halfTheta is pi/4, and t = 0.5 gives both ratios
      // sin(pi/8)/sin(pi/4), about 0.541.
      ratioA = (float) (Math.sin((1 - t) * halfTheta) / sinHalfTheta);
      ratioB = (float) (Math.sin(t * halfTheta) / sinHalfTheta);
    }
    output.setXYZW(
        ax * ratioA + bx * ratioB,
        ay * ratioA + by * ratioB,
        az * ratioA + bz * ratioB,
        aw * ratioA + bw * ratioB);
  }

  /**
   * The rotation as a column-major 4x4 matrix (no translation).
   */
  public MatrixF4x4 getMatrix4x4() {
    float x = points[0], y = points[1], z = points[2], w = points[3];
    MatrixF4x4 m = new MatrixF4x4();
    // Only the upper 3x3 is filled; entries 3, 7 and 11 and 12..15 keep the identity of the new
    // MatrixF4x4, so there is no translation and [15] is 1.
    m.matrix[0] = 1 - 2 * (y * y + z * z);
    m.matrix[1] = 2 * (x * y + z * w);
    m.matrix[2] = 2 * (x * z - y * w);
    m.matrix[4] = 2 * (x * y - z * w);
    m.matrix[5] = 1 - 2 * (x * x + z * z);
    m.matrix[6] = 2 * (y * z + x * w);
    m.matrix[8] = 2 * (x * z + y * w);
    m.matrix[9] = 2 * (y * z - x * w);
    m.matrix[10] = 1 - 2 * (x * x + y * y);
    return m;
  }

  /**
   * out[outOffset..+2] = q rotating v[offset..+2], treating q as a unit quaternion. v and out may
   * be the same array.
   */
  public static void rotateVector(Quaternion q, float[] v, int offset, float[] out, int outOffset) {
    float qx = q.points[0], qy = q.points[1], qz = q.points[2], qw = q.points[3];
    // All three inputs are read into locals before out is written, which is why v and out may be
    // the same array.
    float vx = v[offset], vy = v[offset + 1], vz = v[offset + 2];
    // v' = v + w * t + q x t, with t = 2 * (q x v)
    float tx = 2 * (qy * vz - qz * vy);
    float ty = 2 * (qz * vx - qx * vz);
    float tz = 2 * (qx * vy - qy * vx);
    out[outOffset] = vx + qw * tx + (qy * tz - qz * ty);
    out[outOffset + 1] = vy + qw * ty + (qz * tx - qx * tz);
    out[outOffset + 2] = vz + qw * tz + (qx * ty - qy * tx);
  }

  @Override
  public String toString() {
    return "{X: " + points[0] + ", Y:" + points[1] + ", Z:" + points[2] + ", W:" + points[3] + "}";
  }
}
