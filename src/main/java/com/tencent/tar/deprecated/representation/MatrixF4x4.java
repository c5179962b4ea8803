/*
 * Holds a 4x4 float transform in a public 16-element column-major array. getMatrix hands that
 * array out directly, so callers and Quaternion.getMatrix4x4 write it in place. The products read
 * this matrix and overwrite their argument, which ends up holding the result.
 */
package com.tencent.tar.deprecated.representation;

/**
 * A 4x4 float matrix in OpenGL column-major order: matrix[col * 4 + row]. The setters are named by
 * column (X, Y, Z, W) and row (0..3), so setW0..setW2 set the translation. A new matrix is the
 * identity.
 */
public class MatrixF4x4 {

  public float[] matrix = {
      1, 0, 0, 0,
      0, 1, 0, 0,
      0, 0, 1, 0,
      0, 0, 0, 1};

  public MatrixF4x4() {
  }

  /**
   * The backing array itself.
   */
  public float[] getMatrix() {
    return matrix;
  }

  /**
   * Copies 16 values into this matrix.
   */
  public void setMatrix(float[] values) {
    // values needs at least 16 entries; any beyond 16 are ignored.
    System.arraycopy(values, 0, matrix, 0, 16);
  }

  public void set(MatrixF4x4 source) {
    System.arraycopy(source.matrix, 0, matrix, 0, 16);
  }

  public void transpose() {
    // Visits only row > col and swaps each such entry with its mirror, so no pair is swapped twice
    // and the diagonal stays put.
    for (int col = 0; col < 4; col++) {
      for (int row = col + 1; row < 4; row++) {
        float tmp = matrix[col * 4 + row];
        matrix[col * 4 + row] = matrix[row * 4 + col];
        matrix[row * 4 + col] = tmp;
      }
    }
  }

  /**
   * Computes this * m and stores the product in m; this is left unchanged.
   */
  public void multiplyMatrix4x4ByMatrix(MatrixF4x4 m) {
    // The product is built in a temporary, so m keeps its inputs while every sum reads them;
    // writing into m directly would corrupt later terms.
    float[] product = new float[16];
    for (int col = 0; col < 4; col++) {
      for (int row = 0; row < 4; row++) {
        float sum = 0;
        for (int k = 0; k < 4; k++) {
          // Entry (row, col) is the sum over k of this(row, k) * m(k, col); with column-major
          // storage, this(row, k) is matrix[k * 4 + row].
          sum += matrix[k * 4 + row] * m.matrix[col * 4 + k];
        }
        product[col * 4 + row] = sum;
      }
    }
    System.arraycopy(product, 0, m.matrix, 0, 16);
  }

  /**
   * Computes this * v and stores the result in v.
   */
  public void multiplyVector4fByMatrix(Vector4f v) {
    float[] in = v.array();
    float x = 0, y = 0, z = 0, w = 0;
    for (int col = 0; col < 4; col++) {
      // Each input component scales one column, so the point (1, 2, 3, 1) gains the translation in
      // W0..W2 exactly once, through in[3] = 1.
      x += matrix[col * 4] * in[col];
      y += matrix[col * 4 + 1] * in[col];
      z += matrix[col * 4 + 2] * in[col];
      w += matrix[col * 4 + 3] * in[col];
    }
    v.setXYZW(x, y, z, w);
  }

  public void setX0(float value) {
    matrix[0] = value;
  }

  public void setX1(float value) {
    matrix[1] = value;
  }

  public void setX2(float value) {
    matrix[2] = value;
  }

  public void setY0(float value) {
    matrix[4] = value;
  }

  public void setY1(float value) {
    matrix[5] = value;
  }

  public void setY2(float value) {
    matrix[6] = value;
  }

  public void setZ0(float value) {
    matrix[8] = value;
  }

  public void setZ1(float value) {
    matrix[9] = value;
  }

  public void setZ2(float value) {
    matrix[10] = value;
  }

  /**
   * Index 12 is column W, row 0, which holds the x translation.
   */
  public void setW0(float value) {
    matrix[12] = value;
  }

  public void setW1(float value) {
    matrix[13] = value;
  }

  public void setW2(float value) {
    matrix[14] = value;
  }
}
