/*
 * Holds a 3-component float vector whose methods change it in place. The protected array is shared
 * with any caller of toArray, so writes there change the vector. Quaternion.setAxisAngle copies
 * and normalises one as its axis.
 */
package com.tencent.tar.deprecated.representation;

/**
 * A 3-component float vector stored in one array, which toArray() exposes directly.
 */
public class Vector3f {

  protected float[] points = {0, 0, 0};

  public Vector3f() {
  }

  public Vector3f(float x, float y, float z) {
    points[0] = x;
    points[1] = y;
    points[2] = z;
  }

  /**
   * Copies the values, so the new vector does not share v's array.
   */
  public Vector3f(Vector3f v) {
    set(v);
  }

  /**
   * Takes x, y and z; w is dropped.
   */
  public Vector3f(Vector4f v) {
    points[0] = v.x();
    points[1] = v.y();
    points[2] = v.z();
  }

  /**
   * Copies the first three values of the array.
   */
  public void set(float[] values) {
    // values needs at least three entries; any beyond three are ignored.
    System.arraycopy(values, 0, points, 0, 3);
  }

  public void set(Vector3f v) {
    System.arraycopy(v.points, 0, points, 0, 3);
  }

  public void setValues(float[] values) {
    set(values);
  }

  /**
   * The backing array itself, so writes through it change this vector.
   */
  public float[] toArray() {
    return points;
  }

  public float x() {
    return points[0];
  }

  public float y() {
    return points[1];
  }

  public float z() {
    return points[2];
  }

  public void add(Vector3f v) {
    points[0] += v.points[0];
    points[1] += v.points[1];
    points[2] += v.points[2];
  }

  public void subtract(Vector3f v) {
    points[0] -= v.points[0];
    points[1] -= v.points[1];
    points[2] -= v.points[2];
  }

  public void multiplyByScalar(float scalar) {
    points[0] *= scalar;
    points[1] *= scalar;
    points[2] *= scalar;
  }

  public float length() {
    return (float) Math.sqrt(points[0] * points[0] + points[1] * points[1] + points[2] * points[2]);
  }

  /**
   * Scales to unit length; a zero vector is left unchanged.
   */
  public void normalize() {
    // Dividing by zero would fill the vector with NaN, so a zero length is skipped;
    // Quaternion.setAxisAngle checks length() afterwards to detect that case.
    float len = length();
    if (len != 0) {
      points[0] /= len;
      points[1] /= len;
      points[2] /= len;
    }
  }

  public float dotProduct(Vector3f v) {
    return points[0] * v.points[0] + points[1] * v.points[1] + points[2] * v.points[2];
  }

  /**
   * output = this x v; output may be this or v.
   */
  public void crossProduct(Vector3f v, Vector3f output) {
    // All three components are computed before output is written, so output may be this or v; e.g.
    // (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
    float x = points[1] * v.points[2] - points[2] * v.points[1];
    float y = points[2] * v.points[0] - points[0] * v.points[2];
    float z = points[0] * v.points[1] - points[1] * v.points[0];
    output.points[0] = x;
    output.points[1] = y;
    output.points[2] = z;
  }

  @Override
  public String toString() {
    return "X:" + points[0] + " Y:" + points[1] + " Z:" + points[2];
  }
}
