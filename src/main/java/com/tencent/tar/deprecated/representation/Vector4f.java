/*
 * Base class for 4-component values such as Quaternion, which reuses its points array, setters and
 * dotProduct. Every operation except the two-argument subtract changes this vector in place.
 * array() lets callers read or write the same storage.
 */
package com.tencent.tar.deprecated.representation;

/**
 * A 4-component float vector (x, y, z, w) stored in one array, which array() exposes directly.
 * Operations work on all four components.
 */
public class Vector4f {

  /**
   * Subclasses read points directly; it always has four entries, and a new vector is all zeros.
   */
  protected float[] points = {0, 0, 0, 0};

  public Vector4f() {
  }

  public Vector4f(float x, float y, float z, float w) {
    points[0] = x;
    points[1] = y;
    points[2] = z;
    points[3] = w;
  }

  /**
   * The backing array itself, so writes through it change this vector.
   */
  public float[] array() {
    return points;
  }

  public void copyVec4(Vector4f vec) {
    // Copies the values, not the array, so the two vectors stay independent.
    System.arraycopy(vec.points, 0, points, 0, 4);
  }

  /**
   * this += v
   */
  public void add(Vector4f v) {
    points[0] += v.points[0];
    points[1] += v.points[1];
    points[2] += v.points[2];
    points[3] += v.points[3];
  }

  /**
   * this -= v
   */
  public void subtract(Vector4f v) {
    points[0] -= v.points[0];
    points[1] -= v.points[1];
    points[2] -= v.points[2];
    points[3] -= v.points[3];
  }

  /**
   * output = this - input; output may be this or input.
   */
  public void subtract(Vector4f input, Vector4f output) {
    // The differences go into locals first, so output may be either operand: (1, 2, 3, 4) minus
    // (1, 1, 1, 1) gives (0, 1, 2, 3).
    float x = points[0] - input.points[0];
    float y = points[1] - input.points[1];
    float z = points[2] - input.points[2];
    float w = points[3] - input.points[3];
    output.setXYZW(x, y, z, w);
  }

  public void multiplyByScalar(float scalar) {
    points[0] *= scalar;
    points[1] *= scalar;
    points[2] *= scalar;
    points[3] *= scalar;
  }

  /**
   * Dot product over all four components.
   */
  public float dotProduct(Vector4f v) {
    // Quaternion.normalise calls this on itself to get the squared length.
    return points[0] * v.points[0] + points[1] * v.points[1]
        + points[2] * v.points[2] + points[3] * v.points[3];
  }

  public void setXYZW(float x, float y, float z, float w) {
    points[0] = x;
    points[1] = y;
    points[2] = z;
    points[3] = w;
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

  public float w() {
    return points[3];
  }

  /**
   * The x(float) setters and the setX family write the same slots.
   */
  public void x(float x) {
    points[0] = x;
  }

  public void y(float y) {
    points[1] = y;
  }

  public void z(float z) {
    points[2] = z;
  }

  public void w(float w) {
    points[3] = w;
  }

  public void setX(float x) {
    points[0] = x;
  }

  public void setY(float y) {
    points[1] = y;
  }

  public void setZ(float z) {
    points[2] = z;
  }

  public void setW(float w) {
    points[3] = w;
  }

  @Override
  public String toString() {
    return "X:" + points[0] + " Y:" + points[1] + " Z:" + points[2] + " W:" + points[3];
  }
}
