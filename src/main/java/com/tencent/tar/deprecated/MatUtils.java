/*
 * Vector, matrix and quaternion helpers over Vector4f, MatrixF4x4 and Vector3f, plus log
 * formatting for poses and anchors. The arithmetic methods make a fresh result object, load it
 * from one operand and then apply that type's in-place operation to it. ypr2R and fromTwoVectors
 * build rotations from Euler angles in degrees and from a pair of directions.
 */
package com.tencent.tar.deprecated;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.tar.Anchor;
import com.tencent.tar.Pose;
import com.tencent.tar.deprecated.representation.MatrixF4x4;
import com.tencent.tar.deprecated.representation.Quaternion;
import com.tencent.tar.deprecated.representation.Vector3f;
import com.tencent.tar.deprecated.representation.Vector4f;

public class MatUtils {

  /**
   * 向量加法
   *
   * @param v1 左操作向量
   * @param v2 右操作向量
   * @return 相加得到的向量
   */
  public static Vector4f add(Vector4f v1, Vector4f v2) {
    Vector4f result = new Vector4f();
    result.copyVec4(v1);
    result.add(v2);
    return result;
  }

  /**
   * 向量减法
   *
   * @param v1 左操作向量
   * @param v2 右操作向量
   * @return 相减得到的向量
   */
  public static Vector4f subtract(Vector4f v1, Vector4f v2) {
    Vector4f result = new Vector4f();
    result.copyVec4(v1);
    result.subtract(v2);
    return result;
  }

  /**
   * 数和向量乘法
   *
   * @param a 左操作数
   * @param v 右操作向量（四元组）
   * @return 新的向量
   */

  public static Vector4f mul(float a, Vector4f v) {
    Vector4f result = new Vector4f();
    result.copyVec4(v);
    result.multiplyByScalar(a);
    return result;
  }

  /**
   * 数和矩阵乘法
   *
   * @param a 左操作数
   * @param m 右操作数(4x4矩阵)
   * @return 数和矩阵相乘得到的新矩阵(4x4)
   */

  public static MatrixF4x4 mul(float a, MatrixF4x4 m) {
    MatrixF4x4 result = new MatrixF4x4();
    result.set(m);
    float[] temp = result.getMatrix();
    for (int i = 0; i < temp.length; i++) {
      temp[i] *= a;
    }

    result.setMatrix(temp);
    return result;
  }

  /**
   * 4x4矩阵与四维向量乘法
   *
   * @param m 左操作矩阵(4x4矩阵)
   * @param v 右操作四维向量
   * @return 矩阵乘法得到的新的四维向量
   */

  public static Vector4f mul(MatrixF4x4 m, Vector4f v) {

    Vector4f result = new Vector4f();
    result.copyVec4(v);

    m.multiplyVector4fByMatrix(result);

    return result;
  }

  /**
   * 4x4矩阵乘法
   *
   * @param l 左操作矩阵(4x4矩阵)
   * @param r 右操作矩阵(4x4矩阵)
   * @return 矩阵乘法得到的新的矩阵（4x4矩阵）
   */
  public static MatrixF4x4 mul(MatrixF4x4 l, MatrixF4x4 r) {
    MatrixF4x4 result = new MatrixF4x4();
    result.set(r);
    // result is loaded with r because multiplyMatrix4x4ByMatrix writes the product into its
    // argument; l stays the left factor.
    l.multiplyMatrix4x4ByMatrix(result);
    return result;
  }

  /**
   * 用向量的 x、y、z 替换矩阵的平移部分
   *
   * @param m 原矩阵(4x4矩阵)
   * @param t 平移向量
   * @return 新的矩阵(4x4矩阵)
   */
  public static MatrixF4x4 compose(MatrixF4x4 m, Vector4f t) {
    MatrixF4x4 result = new MatrixF4x4();
    result.set(m);
    result.setW0(t.x());
    result.setW1(t.y());
    result.setW2(t.z());
    return result;
  }

  /**
   * 矩阵转置
   *
   * @param m 要转置的矩阵(4x4矩阵)
   * @return 转置矩阵(4x4矩阵)
   */
  public static MatrixF4x4 transpose(MatrixF4x4 m) {
    MatrixF4x4 result = new MatrixF4x4();
    result.set(m);
    result.transpose();
    return result;
  }

  /**
   * 计算向量的长度
   *
   * @param v 四维向量
   * @return 向量的长度（double精度）
   */
  public static double len(Vector4f v) {
    // Counts w like the other components, so (3,4,0,0) has length 5 but the point (3,4,0,1) has
    // length sqrt(26).
    return Math.sqrt(v.x() * v.x() + v.y() * v.y() + v.z() * v.z() + v.w() * v.w());
  }


  /**
   * 计算向量的点积
   * @param v1 向量1
   * @param v2 向量2
   * @return 点积
   */
  public static float dot(Vector4f v1, Vector4f v2) {
    return v1.x() * v2.x() + v1.y() * v2.y() + v1.z() * v2.z() + v1.w() * v2.w();
  }

  /**
   * Exact float comparison: 0.0f and -0.0f match, and any NaN component makes the vectors unequal.
   */
  public static boolean equals(Vector4f v1, Vector4f v2) {
    return (v1.x() == v2.x()) && (v1.y() == v2.y()) && (v1.z() == v2.z()) && (v1.w() == v2.w());
  }


  /**
   * Takes angles in degrees. The two multiplications first combine pitch into roll and then yaw
   * into that result, so R_roll ends as yaw·pitch·roll; swapping the two calls would give a
   * different rotation.
   */
  public static MatrixF4x4 ypr2R(float yaw, float pitch, float roll) {
    yaw   = (float) (yaw   / 180.0 * 3.141592653589793);
    pitch = (float) (pitch / 180.0 * 3.141592653589793);
    roll  = (float) (roll  / 180.0 * 3.141592653589793);

    MatrixF4x4 R_yaw = new MatrixF4x4();
    R_yaw.setX0((float) Math.cos(yaw));
    R_yaw.setX1((float) Math.sin(yaw));
    R_yaw.setY0((float) -Math.sin(yaw));
    R_yaw.setY1((float) Math.cos(yaw));

    MatrixF4x4 R_pitch = new MatrixF4x4();
    R_pitch.setX0((float) Math.cos(pitch));
    R_pitch.setX2((float) -Math.sin(pitch));
    R_pitch.setZ0((float) Math.sin(pitch));
    R_pitch.setZ2((float) Math.cos(pitch));

    MatrixF4x4 R_roll = new MatrixF4x4();
    R_roll.setY1((float) Math.cos(roll));
    R_roll.setY2((float) Math.sin(roll));
    R_roll.setZ1((float) -Math.sin(roll));
    R_roll.setZ2((float) Math.cos(roll));

    // 乘积写回参数矩阵，R_roll 最终保存组合后的旋转
    R_pitch.multiplyMatrix4x4ByMatrix(R_roll);
    R_yaw.multiplyMatrix4x4ByMatrix(R_roll);

    return R_roll;
  }

  /**
   * 计算把向量from旋转到向量to方向所需的旋转
   * @param from 向量from
   * @param to 目标向量to
   * @return 表示该旋转的四元数
   */
  public static Quaternion fromTwoVectors(Vector3f from, Vector3f to) {
    // Normalization works on new Vector3f objects built from the arguments; after it, d is the
    // cosine of the angle between the two directions.
    from = new Vector3f(from);
    to = new Vector3f(to);
    from.normalize();
    to.normalize();
    double d = from.dotProduct(to);
    double ang = Math.acos(d);
    Vector3f v = new Vector3f();
    from.crossProduct(to, v);
    // Near ±1 the cross product is close to zero, and acos can return NaN when rounding pushes d
    // just past 1, so both ends replace the angle. For opposite vectors the axis comes from
    // crossing with Y when x is the largest component and with X otherwise, which keeps that
    // helper axis away from the direction of from.
    if (Math.abs(d + 1.0) < 5e-4) {
      ang = Math.PI;
      if (Math.abs(from.x()) > Math.abs(from.y()) && Math.abs(from.x()) > Math.abs(from.z()))
        from.crossProduct(new Vector3f(0.0f, 1.0f, 0.0f), v);
      else
        from.crossProduct(new Vector3f(1.0f, 0.0f, 0.0f), v);
    } else if (Math.abs(1.0- d) < 5e-4){
      // With an angle of 0 the sine factor is 0, so any axis works and the result is w=1 with x, y
      // and z all 0.
      ang = 0.0;
      v = new Vector3f(1.0f, 0.0f, 0.0f);
    }
    v.normalize();
    Quaternion q = new Quaternion();
    // Axis-angle to quaternion: from (1,0,0) to (0,1,0) gives d=0, an angle of π/2, an axis along
    // z, and w and z of about 0.7071 in size.
    q.w((float) Math.cos(ang / 2.0));
    q.x(((float) Math.sin(ang / 2.0)) * v.x());
    q.y(((float) Math.sin(ang / 2.0)) * v.y());
    q.z(((float) Math.sin(ang / 2.0)) * v.z());
    return q;
  }

  public static Quaternion fromTwoVectors(Vector4f from, Vector4f to) {
    Vector3f tmp_from = new Vector3f(from);
    Vector3f tmp_to = new Vector3f(to);
    return fromTwoVectors(tmp_from, tmp_to);
  }

  public static String getPoseInfo(Pose pose) {
    float[] translation = new float[3];
    float[] rotation = new float[4];
    pose.getTranslation(translation, 0);
    pose.getRotationQuaternion(rotation, 0);
    // Prints the four rotation values first, in the order getRotationQuaternion fills them, then
    // the translation. %f follows the default locale, so the decimal separator may be a comma.
    String info = String.format("(%f %f %f %f, %f %f %f)", rotation[0], rotation[1], rotation[2], rotation[3], translation[0], translation[1], translation[2]);
    return info;
  }

  public static void printAnchor(String tag, String msg, Anchor anchor) {
    // msg becomes part of the format pattern, so any '%' inside it is parsed as a conversion.
    Log.d(tag,
        String.format(
            msg + "timestamp(%s) anchor(%s), pose: %s",
            String.valueOf(SystemClock.elapsedRealtime()),
            anchor.getId(),
            getPoseInfo(anchor.getPose())
        )
    );
  }

  /**
   * 打印矩阵信息
   * @param data 按列存储的矩阵数据
   * @param m 列数
   * @return 逐行排列的矩阵文本
   */
  public static String getMatrixInfo(float[] data, int m) {
    // Reads column-major data, where the element at row i and column j sits at j*n+i. For
    // {1,2,3,4} with m=2 the lines are "1.0 3.0" and "2.0 4.0". m=0 throws ArithmeticException,
    // and when the length is not a multiple of m the values past n*m are left out.
    int n = data.length / m;         // n=rows, m=columns
    String info = "";
    for (int i = 0; i < n; ++i) {   // rows
      for(int j = 0; j < m; ++j) {
        info += data[j * n + i] + " ";
      }
      info += "\n";
    }
    return info;
  }
}
