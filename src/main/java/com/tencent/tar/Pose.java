/*
 * Stores a rigid transform as a translation plus a normalised quaternion and provides what
 * renderers and hit tests need: composing and inverting poses, converting to and from column-major
 * 4x4 matrices, and moving points or vectors. Every construction path passes through the private
 * constructor, which normalises the quaternion, so every other method can rely on unit length.
 * Operations that derive a pose return a new object; the only in-place writes go to
 * caller-supplied arrays.
 */
package com.tencent.tar;

import com.tencent.tar.markerless.Quaternion;

import java.util.Locale;

/**
 * An immutable rigid transform: a rotation (unit quaternion x, y, z, w) followed by a translation.
 * Applied to a point p it gives R * p + t. Matrices are 4x4 column-major as used by OpenGL and by
 * the tracker ("tar") results, with the translation in elements 12, 13 and 14.
 */
public class Pose {
  /**
   * The quaternion (0, 0, 0, 1) already has length 1, so normalising leaves it unchanged and
   * composing with IDENTITY gives an equal pose.
   */
  public static final Pose IDENTITY = new Pose(0, 0, 0, 0, 0, 0, 1);

  private final float tx, ty, tz;
  private final float qx, qy, qz, qw;

  /**
   * translation holds x, y, z and rotation holds the quaternion x, y, z, w; both are copied. The
   * quaternion is normalised.
   */
  public Pose(float[] translation, float[] rotation) {
    this(translation[0], translation[1], translation[2],
        rotation[0], rotation[1], rotation[2], rotation[3]);
  }

  private Pose(float tx, float ty, float tz, float qx, float qy, float qz, float qw) {
    this.tx = tx;
    this.ty = ty;
    this.tz = tz;
    // Dividing by the length keeps the rotation orthonormal; for example (0, 0, 0, 2) becomes (0,
    // 0, 0, 1). A zero or NaN length, from an all-zero or invalid quaternion, falls back to no
    // rotation instead of producing NaN components.
    float len = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
    if (len > 0 && !Float.isNaN(len)) {
      this.qx = qx / len;
      this.qy = qy / len;
      this.qz = qz / len;
      this.qw = qw / len;
    } else {
      this.qx = 0;
      this.qy = 0;
      this.qz = 0;
      this.qw = 1;
    }
  }

  /**
   * A pure rotation given as quaternion components.
   */
  public static Pose makeRotation(float x, float y, float z, float w) {
    return new Pose(0, 0, 0, x, y, z, w);
  }

  /**
   * Reads a column-major 4x4 transform from matrix[0..15]. Scale in the upper 3x3 is divided out of
   * each axis before the rotation is taken, so only rotation and translation are kept.
   */
  public static Pose fromTarMatrix(float[] matrix) {
    float[] rot = new float[9];
    // Columns 0 to 2 of the upper 3x3 are the images of the local axes. Each column is scaled to
    // unit length, so (2, 0, 0) becomes (1, 0, 0); a zero column stays zero.
    for (int col = 0; col < 3; col++) {
      float x = matrix[col * 4];
      float y = matrix[col * 4 + 1];
      float z = matrix[col * 4 + 2];
      float len = (float) Math.sqrt(x * x + y * y + z * z);
      if (len > 0) {
        x /= len;
        y /= len;
        z /= len;
      }
      rot[col * 3] = x;
      rot[col * 3 + 1] = y;
      rot[col * 3 + 2] = z;
    }
    float[] q = new float[4];
    // The normalised 3x3 in rot is converted by Quaternion, and its components are copied into q
    // in the order the private constructor expects (x, y, z, w).
    Quaternion.fromMatrix(rot, 0, 3).getValues(q, 0);
    return new Pose(matrix[12], matrix[13], matrix[14], q[0], q[1], q[2], q[3]);
  }

  /**
   * Returns this * rhs: rhs is applied first, then this.
   */
  public Pose compose(Pose rhs) {
    // Hamilton product q = this.q * rhs.q
    float w = qw * rhs.qw - qx * rhs.qx - qy * rhs.qy - qz * rhs.qz;
    // The combined translation is R_this * t_rhs + t_this, because rhs moves a point first and
    // this then rotates and shifts the result. For example, with no rotations, this = (1, 0, 0)
    // and rhs = (0, 2, 0) give (1, 2, 0).
    float x = qw * rhs.qx + qx * rhs.qw + qy * rhs.qz - qz * rhs.qy;
    float y = qw * rhs.qy - qx * rhs.qz + qy * rhs.qw + qz * rhs.qx;
    float z = qw * rhs.qz + qx * rhs.qy - qy * rhs.qx + qz * rhs.qw;
    float[] t = new float[3];
    rotate(rhs.tx, rhs.ty, rhs.tz, t, 0);
    return new Pose(t[0] + tx, t[1] + ty, t[2] + tz, x, y, z, w);
  }

  /**
   * The inverse transform: rotation conjugated, translation -R^T * t.
   */
  public Pose inverse() {
    // For a unit quaternion the conjugate is the inverse rotation.
    Pose inverseRotation = new Pose(0, 0, 0, -qx, -qy, -qz, qw);
    float[] t = new float[3];
    // Rotating -t by the conjugate gives -R^T * t, so composing the inverse with this maps every
    // point back to itself. For example, translation (1, 2, 3) with no rotation inverts to (-1,
    // -2, -3).
    inverseRotation.rotate(-tx, -ty, -tz, t, 0);
    return new Pose(t[0], t[1], t[2], -qx, -qy, -qz, qw);
  }

  /**
   * The rotation part alone, with zero translation.
   */
  public Pose extractRotation() {
    return new Pose(0, 0, 0, qx, qy, qz, qw);
  }

  /**
   * Writes the column-major 4x4 matrix to dest[offset..offset + 15].
   */
  public void toMatrix(float[] dest, int offset) {
    // This is the usual unit-quaternion-to-matrix expansion, which relies on the unit length
    // guaranteed by the constructor.
    float xx = qx * qx, yy = qy * qy, zz = qz * qz;
    float xy = qx * qy, xz = qx * qz, yz = qy * qz;
    float wx = qw * qx, wy = qw * qy, wz = qw * qz;

    // Each group of four values is one column: the images of the x, y and z axes, then the
    // translation, with the bottom row (0, 0, 0, 1). For example, a 90-degree turn about z (qz =
    // qw = 0.707) makes column 0 equal (0, 1, 0).
    dest[offset] = 1f - 2f * (yy + zz);
    dest[offset + 1] = 2f * (xy + wz);
    dest[offset + 2] = 2f * (xz - wy);
    dest[offset + 3] = 0f;

    dest[offset + 4] = 2f * (xy - wz);
    dest[offset + 5] = 1f - 2f * (xx + zz);
    dest[offset + 6] = 2f * (yz + wx);
    dest[offset + 7] = 0f;

    dest[offset + 8] = 2f * (xz + wy);
    dest[offset + 9] = 2f * (yz - wx);
    dest[offset + 10] = 1f - 2f * (xx + yy);
    dest[offset + 11] = 0f;

    dest[offset + 12] = tx;
    dest[offset + 13] = ty;
    dest[offset + 14] = tz;
    dest[offset + 15] = 1f;
  }

  public void getTranslation(float[] dest, int offset) {
    dest[offset] = tx;
    dest[offset + 1] = ty;
    dest[offset + 2] = tz;
  }

  /**
   * Writes the quaternion as x, y, z, w.
   */
  public void getRotationQuaternion(float[] dest, int offset) {
    dest[offset] = qx;
    dest[offset + 1] = qy;
    dest[offset + 2] = qz;
    dest[offset + 3] = qw;
  }

  /**
   * The local Y axis in world coordinates, a new 3-element array.
   */
  public float[] getYAxis() {
    // The result is column 1 of the rotation matrix; for a 90-degree turn about z it is (-1, 0,
    // 0).
    float[] axis = new float[3];
    rotate(0, 1, 0, axis, 0);
    return axis;
  }

  /**
   * out = R * in + t for 3-element points. in and out may be the same array.
   */
  public void transformPoint(float[] in, int inOffset, float[] out, int outOffset) {
    // rotate reads the three components into parameters before writing anything, which is why in
    // and out may be the same array.
    rotate(in[inOffset], in[inOffset + 1], in[inOffset + 2], out, outOffset);
    out[outOffset] += tx;
    out[outOffset + 1] += ty;
    out[outOffset + 2] += tz;
  }

  /**
   * out = R * in for 3-element vectors; the translation is not applied.
   */
  public void rotateVector(float[] in, int inOffset, float[] out, int outOffset) {
    rotate(in[inOffset], in[inOffset + 1], in[inOffset + 2], out, outOffset);
  }

  private void rotate(float vx, float vy, float vz, float[] out, int offset) {
    // v' = v + w * t + q x t, with t = 2 * (q x v)
    float cx = 2f * (qy * vz - qz * vy);
    float cy = 2f * (qz * vx - qx * vz);
    float cz = 2f * (qx * vy - qy * vx);
    out[offset] = vx + qw * cx + (qy * cz - qz * cy);
    out[offset + 1] = vy + qw * cy + (qz * cx - qx * cz);
    out[offset + 2] = vz + qw * cz + (qx * cy - qy * cx);
  }

  @Override
  public String toString() {
    // Locale.ENGLISH keeps the decimal separator a dot whatever the device locale; the values are
    // rounded for display only.
    return String.format(Locale.ENGLISH, "t:[x:%.3f, y:%.3f, z:%.3f], q:[x:%.2f, y:%.2f, z:%.2f, w:%.2f]",
        tx, ty, tz, qx, qy, qz, qw);
  }
}
