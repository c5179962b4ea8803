/*
 * Smooths or replaces the camera pose reported by a tracking Frame, using anchor distances and
 * orientation from the phone's inertial sensors. Sensor events arrive through
 * onSensorDataAvailable, which stores the raw accelerometer, gyroscope and magnetometer vectors.
 * The first valid accelerometer-magnetometer rotation seeds a gyro-integrated rotation, and each
 * later gyro sample folds a delta quaternion into rmGyroscope. While the matching flags are set,
 * that delta is also folded into _quatRi or _quatRi2 under _smoothLock or _antiLostLock. The
 * poseSmooth and poseAntiLost methods run once per frame: they negate rows 1 and 2 of the frame
 * pose, keep windows of distances and poses across calls, and undo the negation before returning.
 * A runnable on a HandlerThread, once posted, fuses orientation every 10 ms and sets _bSmallMove
 * from how much the last five readings spread.
 */
package com.tencent.tar.utils;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.tencent.tar.Anchor;
import com.tencent.tar.Frame;
import com.tencent.tar.Pose;
import com.tencent.tar.deprecated.MatUtils;
import com.tencent.tar.deprecated.representation.MatrixF4x4;
import com.tencent.tar.deprecated.representation.Quaternion;
import com.tencent.tar.deprecated.representation.Vector3f;
import com.tencent.tar.deprecated.representation.Vector4f;
import com.tencent.tar.internal.InertialProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PoseFilter {
  private static final String tag = PoseFilter.class.getSimpleName();
  protected static final float EPSILON = 1.0e-09f;
  protected static final float NS2S = 1.0e-09f;

  /**
   * One smoothing window per sensor, built by initFilters with meanFilterTimeConstant. They only
   * replace the raw vectors while meanFilterSmoothingEnabled is true, and the constructor sets it
   * to false.
   */
  private MeanFilterSmoothing meanFilterAcceleration;
  private MeanFilterSmoothing meanFilterGyroscope;
  private MeanFilterSmoothing meanFilterMagnetic;
  /**
   * Seconds between the two latest gyroscope timestamps. onGyroscopeChanged sets it and
   * getRotationVectorFromGyro uses it as the integration step.
   */
  protected float dT;
  protected boolean isOrientationValidAccelMag;

  protected boolean meanFilterSmoothingEnabled;
  protected float meanFilterTimeConstant;
  /**
   * Row-major 3x3 rotation filled by SensorManager.getRotationMatrix. vOrientationAccelMag holds
   * the azimuth, pitch and roll derived from it, in radians.
   */
  protected float[] rmOrientationAccelMag;
  protected long timeStampGyroscope;
  protected long timeStampGyroscopeOld;
  protected float[] vAcceleration;
  protected float[] vGyroscope;
  protected float[] vMagnetic;
  protected float[] vOrientationAccelMag;
  protected float mLastAccX;
  protected float mLastAccY;
  protected float mLastAccZ;
  protected float mSpeed;
  protected long mLastTime;
  /**
   * Becomes true once rmGyroscope has been seeded from the first valid accelerometer-magnetometer
   * rotation. After that, only gyro deltas and the fusion step change rmGyroscope.
   */
  private boolean isInitialOrientationValid;
  /**
   * Weight given to the gyro-integrated angle in calculateFusedOrientation; the
   * accelerometer-magnetometer angle gets one minus this. The constructor starts it at 0.5, so
   * both sources count equally.
   */
  public float filterCoefficient;
  private float omegaMagnitude;
  private float thetaOverTwo;
  private float sinThetaOverTwo;
  private float cosThetaOverTwo;
  /**
   * Row-major 3x3 rotation integrated from gyro deltas. vOrientationGyroscope holds its azimuth,
   * pitch and roll, and vOrientationFused holds the blended angles that overwrite both of them on
   * each fusion.
   */
  private float[] rmGyroscope;
  private float[] vOrientationGyroscope;
  private float[] vOrientationFused;
  private float[] vDeltaGyroscope;
  private float[] rmDeltaGyroscope;
  protected Handler _handler;
  protected HandlerThread _handlerThread;
  protected Runnable _runable;
  /**
   * Sliding window of at most five fused yaw, pitch and roll readings in degrees. The runnable
   * appends to it, computeStandardVar reads it, and reset clears it.
   */
  protected LinkedList<IData> _angleList;
  /**
   * True when none of the three angle spreads in _angleList lies in the open range 2.5 to 300.
   * poseSmooth reads it to decide whether to start holding translation and driving rotation from
   * the gyro.
   */
  private boolean _bSmallMove;

  /**
   * Running translation blend for poseSmooth, stored as a quaternion so that slerp can be applied
   * to it. It is reseeded on the first tracking frame after tracking is lost.
   */
  private Quaternion _qPreT;
  private Quaternion _deltaQuaternion;
  /**
   * Snapshots taken when smoothing or IMU fallback starts. _R_cw_bw is the rotation of the
   * inverted pose multiplied by the transposed RIC. _T_c_cw is the flipped frame pose, whose
   * translation is reused for every later output.
   */
  private MatrixF4x4 _R_cw_bw;
  private MatrixF4x4 _T_c_cw;
  private boolean _bPoseSmoothing;
  /**
   * Gyro rotation accumulated while _bPoseSmoothing is set. getRotationVectorFromGyro writes it
   * and poseSmooth reads it, both under _smoothLock.
   */
  private Quaternion _quatRi;
  protected final Object _smoothLock;
  private boolean _bStartTracking;
  private boolean _bBeforeHasVTracking;
  /**
   * Gyro rotation accumulated while _bStartImuTracking is set, for the anti-lost path.
   * getRotationVectorFromGyro updates it and getImuPoseWhenLost and getImuPoseWhenLost2 copy it,
   * both under _antiLostLock.
   */
  private Quaternion _quatRi2;
  private boolean _bStartImuTracking;
  protected final Object _antiLostLock;
  /**
   * Length of the pose window in poseSmooth3; it matches the five entries of A_5_2, which is
   * indexed by the window position.
   */
  private static final int gPoseNum = 5;
  protected LinkedList<MatrixF4x4> _PoseList;
  private final double[] A_7_1 = {0.14285714285714285,0.14285714285714285,0.14285714285714285,0.14285714285714285,0.14285714285714285,0.14285714285714285,0.14285714285714285};
  private final double[] A_7_2 = {-0.09523809523809523,0.14285714285714285,0.2857142857142857,0.3333333333333333,0.2857142857142857,0.14285714285714285,-0.09523809523809523};
  /**
   * Symmetric weights that sum to one (-0.0857*2 + 0.3429*2 + 0.4857 = 1.0), so five identical
   * translations give back that same translation.
   */
  private final double[] A_5_2 = {-0.08571428571428572,0.34285714285714286,0.4857142857142857,0.34285714285714286,-0.08571428571428572};
  /**
   * Windows of the last three nearest-anchor distances and, in poseSmooth4, the last three camera
   * distances from the world origin. Each is trimmed before the new value is added, so it never
   * holds more than three entries.
   */
  protected LinkedList<Float> _DistanceList;
  protected LinkedList<Float> _HDistanceList;
  /**
   * Last pose accepted in the flipped convention. Its contents are overwritten through toMatrix
   * rather than by reassignment, so the final field reference stays the same object.
   */
  protected final MatrixF4x4 _PrePose;
  Vector4f X;
  Vector4f X_;
  Vector4f Z;
  Vector4f Diffzx;
  /**
   * Step count of kalmanfilter. When it is zero, the next call seeds mPreT instead of filtering,
   * and poseSmooth4 sets it back to zero to restart the filter.
   */
  int mk;
  double Q;
  double Q1;
  double P;
  double R;
  double P_;
  double K;
  Vector4f mPreT;
  Quaternion mQuatPreR;
  /**
   * Step count of doSlerp. When it is zero, the next call only records the incoming rotation in
   * mQuatPreR.
   */
  int mr;
  private boolean bResetAcc;
  private Vector4f mMPw;
  Vector3f acc_0;
  Vector3f acc_1;
  Vector3f gyr_0;
  Vector3f gyr_1;
  Vector3f linearized_ba;
  Vector3f linearized_bg;
  Quaternion delta_q;
  Quaternion result_delta_q;
  Vector3f delta_p;
  Vector3f delta_v;
  float[] out_acc;
  Quaternion tmp_q;
  Vector3f un_acc_0;
  Vector3f un_acc_1;
  Vector3f un_acc;
  /**
   * _currP and _currV are per-axis position and velocity integrated by calculateMoveSpeed.
   * bResetCalculate, when true, makes the next accelerometer sample zero them and restart timing.
   */
  protected float[] _diffP;
  protected float[] _currP;
  protected float[] _currV;
  boolean bResetCalculate;

  public boolean isSmallMove() {
    return _bSmallMove;
  }

  /**
   * Returns the frame pose, or, during small motion while tracking, a pose whose translation is
   * frozen at a snapshot and whose rotation comes from the gyro rotation accumulated since that
   * snapshot.
   */
  public Pose poseSmooth(Frame frame, ArrayList<Anchor> mAnchors){
    Pose ps = frame.getPose();
    float poseFloat[] = new float[16];
    ps.toMatrix(poseFloat, 0);
    // Negating entries 1, 2, 5, 6, 9, 10, 13 and 14 negates rows 1 and 2 of the column-major
    // matrix. This is the same as pre-multiplying by diag(1,-1,-1,1). Applying it twice restores
    // the matrix, which is why every method flips again before building its returned Pose.
    poseFloat[1] = poseFloat[1] * -1;
    poseFloat[2] = poseFloat[2] * -1;
    poseFloat[5] = poseFloat[5] * -1;
    poseFloat[6] = poseFloat[6] * -1;
    poseFloat[9] = poseFloat[9] * -1;
    poseFloat[10] = poseFloat[10] * -1;
    poseFloat[13] = poseFloat[13] * -1;
    poseFloat[14] = poseFloat[14] * -1;
    MatrixF4x4 cPose = new MatrixF4x4();
    cPose.setMatrix(poseFloat);
    MatrixF4x4 ct_cw = new MatrixF4x4();
    Vector4f ct_c_cw = new Vector4f();
    // ct_cw is the inverse of the flipped pose, and R_cw is its rotation part, which is paired
    // with the IMU frame below. ct_c_cw is instead the translation of the flipped pose itself.
    Pose.fromTarMatrix(cPose.matrix).inverse().toMatrix(ct_cw.matrix, 0);
    MatrixF4x4 R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(ct_cw.matrix).extractRotation().toMatrix(R_cw.matrix, 0);
    Pose.fromTarMatrix(cPose.matrix).getTranslation(ct_c_cw.array(), 0);
    // On the first tracking frame the translation is stored. On each later frame, slerp at 0.5
    // blends the current translation with the stored one and writes the result back, so the stored
    // value follows recent frames. Losing tracking clears the seed flag.
    if (frame.getTrackingState()== Frame.TrackingState.TRACKING){
      if (!_bStartTracking){
        _bStartTracking = true;
        _qPreT = new Quaternion();
        _qPreT.copyVec4(ct_c_cw);
      }else{
        Quaternion curr_cw = new Quaternion();
        curr_cw.copyVec4(ct_c_cw);
        Quaternion difT = new Quaternion();
        curr_cw.subtract(_qPreT, difT);
        float diffst = Math.max(difT.x(),  Math.max(difT.y(), difT.z()));
        float difx = (float)Math.sqrt(Math.pow(difT.x(), 2)+Math.pow(difT.y(), 2)+Math.pow(difT.z(), 2));
        curr_cw.slerp(_qPreT, _qPreT,0.5f);
        ct_c_cw.copyVec4(_qPreT);
        Log.d("Session", "ct_c_cw: \t" + ct_c_cw.x() + "\t" +ct_c_cw.y() + "\t" +ct_c_cw.z() + "\t" +difx);
      }
    }else{
      _bStartTracking = false;
    }
    // Once smoothing has started it keeps running even after _bSmallMove turns false, and it ends
    // only when a frame is not TRACKING.
    if (_bSmallMove || _bPoseSmoothing){
      if (frame.getTrackingState() == Frame.TrackingState.TRACKING) {
        MatrixF4x4 cRi = new MatrixF4x4();
        // cRi is the transpose of the fixed RIC rotation. Both the snapshot product and the
        // per-frame reconstruction use it, so the two steps line up.
        cRi.set(RIC());
        cRi.transpose();
        // The first smoothing frame only records the snapshots and sets the flag that lets
        // getRotationVectorFromGyro start updating _quatRi. The frame's own pose is returned
        // unchanged for that frame.
        if (!_bPoseSmoothing) {
          _quatRi = new Quaternion();
          _bPoseSmoothing = true;
          _T_c_cw = new MatrixF4x4();
          Pose.fromTarMatrix(cPose.matrix).toMatrix(_T_c_cw.matrix, 0);
          _R_cw_bw = MatUtils.mul(R_cw,cRi);
        }else{
          Quaternion quatRi = new Quaternion();
          MatrixF4x4 riOpt = new MatrixF4x4();
          // The copy is taken under _smoothLock because getRotationVectorFromGyro replaces _quatRi
          // in place under the same lock.
          synchronized (_smoothLock) {
            quatRi.set(_quatRi);
            riOpt = quatRi.getMatrix4x4();
          }
          // The rotation chain is R_bw = cRi*riOpt, then _R_cw_bw*inverse(R_bw), then inverted. If
          // riOpt is still identity, this gives R_cw*cRi*inverse(cRi) = R_cw, whose inverse is the
          // snapshot rotation, so the output starts exactly at the snapshot and moves only as the
          // gyro reports turns.
          MatrixF4x4 R_bw = MatUtils.mul(cRi,riOpt);
          MatrixF4x4 temp1 = new MatrixF4x4();
          MatrixF4x4 temp2 = new MatrixF4x4();
          temp1 = R_bw;
          Pose.fromTarMatrix(temp1.matrix).inverse().toMatrix(temp2.matrix, 0);
          temp1 = temp2;
          temp1 = MatUtils.mul(_R_cw_bw, temp1);
          MatrixF4x4 temp3 = new MatrixF4x4();
          Pose.fromTarMatrix(temp1.matrix).inverse().toMatrix(temp3.matrix, 0);
          Vector4f ct_c_cw_vec4f = new Vector4f();
          Pose.fromTarMatrix(_T_c_cw.matrix).getTranslation(ct_c_cw_vec4f.array(), 0);
          MatrixF4x4 c_T_c_cw = new MatrixF4x4();
          // The rotation comes from the gyro, while the translation is the fixed one in the
          // _T_c_cw snapshot.
          c_T_c_cw = MatUtils.compose(temp3, ct_c_cw_vec4f);
          c_T_c_cw.matrix[1] = c_T_c_cw.matrix[1] * -1;
          c_T_c_cw.matrix[2] = c_T_c_cw.matrix[2] * -1;
          c_T_c_cw.matrix[5] = c_T_c_cw.matrix[5] * -1;
          c_T_c_cw.matrix[6] = c_T_c_cw.matrix[6] * -1;
          c_T_c_cw.matrix[9] = c_T_c_cw.matrix[9] * -1;
          c_T_c_cw.matrix[10] = c_T_c_cw.matrix[10] * -1;
          c_T_c_cw.matrix[13] = c_T_c_cw.matrix[13] * -1;
          c_T_c_cw.matrix[14] = c_T_c_cw.matrix[14] * -1;
          ps = Pose.fromTarMatrix(c_T_c_cw.matrix);
        }
      }else{
        _bPoseSmoothing = false;
      }
    }
    return ps;
  }

  /**
   * Replaces the translation with a weighted average of the last five accepted poses while the
   * camera stays near its nearest anchor. Rotation is taken from the previous output, and the pose
   * is returned unchanged until three distances have been collected.
   */
  public Pose poseSmooth3(Frame frame, ArrayList<Anchor> anchors){
    Pose ps = frame.getPose();
    float poseFloat[] = new float[16];
    ps.toMatrix(poseFloat, 0);
    poseFloat[1] = poseFloat[1] * -1;
    poseFloat[2] = poseFloat[2] * -1;
    poseFloat[5] = poseFloat[5] * -1;
    poseFloat[6] = poseFloat[6] * -1;
    poseFloat[9] = poseFloat[9] * -1;
    poseFloat[10] = poseFloat[10] * -1;
    poseFloat[13] = poseFloat[13] * -1;
    poseFloat[14] = poseFloat[14] * -1;
    MatrixF4x4 cPose = new MatrixF4x4();
    cPose.setMatrix(poseFloat);
    MatrixF4x4 Twc = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).inverse().toMatrix(Twc.matrix, 0);
    Vector4f t_c_cw = new Vector4f();
    Pose.fromTarMatrix(Twc.matrix).getTranslation(t_c_cw.array(), 0);
    MatrixF4x4 R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(Twc.matrix).extractRotation().toMatrix(R_cw.matrix, 0);
    Vector4f ct_c_cw = new Vector4f();
    Pose.fromTarMatrix(cPose.matrix).getTranslation(ct_c_cw.array(), 0);
    MatrixF4x4 ct_R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).extractRotation().toMatrix(ct_R_cw.matrix, 0);
    // Trimming happens before anything is added. If a frame has no anchors, the distance window
    // drops from three to two and smoothing pauses until anchors return.
    if (frame.getTrackingState() == Frame.TrackingState.TRACKING) {
      if (_DistanceList.size() >= 3)
        _DistanceList.removeFirst();
      if (_PoseList.size() >= gPoseNum)
        _PoseList.removeFirst();
      final float MAX_VAL = 10000;
      Vector4f pwi = new Vector4f();
      float minDistance = MAX_VAL;
      // Finds the anchor closest to the camera. pwi keeps that anchor's world translation with w
      // set to 1; with no anchors it stays all zero and no distance is recorded.
      if( anchors.size() > 0 ) {
        for( Anchor anchor : anchors ) {
          Pose anchorPose = anchor.getPose();
          Vector4f anchorT_w_ci = new Vector4f();
          anchorPose.getTranslation(anchorT_w_ci.array(), 0);
          // Convert world point to camera frame to measure its distance from the camera.
          anchorT_w_ci.setW(1.f);
          Vector4f cameraTranslation = MatUtils.mul(cPose, anchorT_w_ci);
          float distance = (float) Math.sqrt(Math.pow(cameraTranslation.x(), 2) + Math.pow(cameraTranslation.y(), 2) + Math.pow(cameraTranslation.z(), 2));
          if( minDistance > distance ) {
            pwi.copyVec4(anchorT_w_ci);
            minDistance = distance;
          }
        }

        Log.d("poseSmooth3", "poseSmooth3 kalmanfilter minDistance=" + minDistance + " minMPw.z()=" + pwi.z());
        _DistanceList.add(minDistance);
      }
      if (_DistanceList.size() == 3) {
        float avg = 0;
        for (float item : _DistanceList) {
          avg += item;
        }
        avg = avg / _DistanceList.size();
        double sm = 0;
        for (float item : _DistanceList) {
          sm += (item - avg) * (item - avg);
        }
        double sm_p = 1.0 * Math.sqrt(sm) / (double) avg;
        // Poses are accepted only while the mean distance stays below the nearest anchor's
        // absolute world z plus 0.2. For example, with z = -1.5 the limit is 1.7, so a mean of 1.2
        // passes and 1.9 clears the pose window.
        if( avg < Math.abs(pwi.z()) + 0.2f ) {
          // The list holds this cPose object. cPose is swapped for a copy before the flip below,
          // so the stored entry stays in the flipped-in convention.
          _PoseList.add(cPose);
          if (_PoseList.size() == gPoseNum) {
            Vector4f t_w_c = new Vector4f();
            for (int i = 0; i < _PoseList.size(); ++i) {
              MatrixF4x4 gpose = _PoseList.get(i);
              Vector4f tcwx5 = new Vector4f();
              Pose.fromTarMatrix(gpose.matrix).getTranslation(tcwx5.array(), 0);
              tcwx5.multiplyByScalar((float) A_5_2[i]);
              t_w_c.add(tcwx5);
            }
            MatrixF4x4 newcpose = new MatrixF4x4();
            // The rotation of the smoothed pose is the previous output's rotation, and only
            // entries 12 to 14 receive the weighted translation.
            Pose.fromTarMatrix(_PrePose.matrix).toMatrix(newcpose.matrix, 0);
            newcpose.matrix[12] = t_w_c.x();
            newcpose.matrix[13] = t_w_c.y();
            newcpose.matrix[14] = t_w_c.z();
            // The newest raw entry is replaced by its smoothed result, so later windows average
            // over translations that were already smoothed.
            _PoseList.removeLast();
            _PoseList.add(newcpose);
            cPose = newcpose;
          }
        }else{
          _PoseList.clear();
        }
        Pose.fromTarMatrix(cPose.matrix).toMatrix(_PrePose.matrix, 0);
        MatrixF4x4 outPose = new MatrixF4x4();
        // Copying first keeps the sign flip below from changing the matrix just stored in
        // _PoseList.
        outPose.setMatrix(cPose.matrix.clone());
        cPose = outPose;
        cPose.matrix[1] = cPose.matrix[1] * -1;
        cPose.matrix[2] = cPose.matrix[2] * -1;
        cPose.matrix[5] = cPose.matrix[5] * -1;
        cPose.matrix[6] = cPose.matrix[6] * -1;
        cPose.matrix[9] = cPose.matrix[9] * -1;
        cPose.matrix[10] = cPose.matrix[10] * -1;
        cPose.matrix[13] = cPose.matrix[13] * -1;
        cPose.matrix[14] = cPose.matrix[14] * -1;
        ps = Pose.fromTarMatrix(cPose.matrix);
      }
    } else {
      _DistanceList.clear();
      _PoseList.clear();
    }
    return ps;
  }
  /**
   * Holds the previous pose while the camera is nearly still near an anchor; otherwise it passes
   * the frame pose through and records it in _PrePose.
   */
  public Pose poseSmooth5(Frame frame, ArrayList<Anchor> anchors){
    Pose ps = frame.getPose();
    float poseFloat[] = new float[16];
    ps.toMatrix(poseFloat, 0);
    poseFloat[1] = poseFloat[1] * -1;
    poseFloat[2] = poseFloat[2] * -1;
    poseFloat[5] = poseFloat[5] * -1;
    poseFloat[6] = poseFloat[6] * -1;
    poseFloat[9] = poseFloat[9] * -1;
    poseFloat[10] = poseFloat[10] * -1;
    poseFloat[13] = poseFloat[13] * -1;
    poseFloat[14] = poseFloat[14] * -1;
    MatrixF4x4 cPose = new MatrixF4x4();
    cPose.setMatrix(poseFloat);
    MatrixF4x4 Twc = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).inverse().toMatrix(Twc.matrix, 0);
    Vector4f t_c_cw = new Vector4f();
    Pose.fromTarMatrix(Twc.matrix).getTranslation(t_c_cw.array(), 0);
    MatrixF4x4 R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(Twc.matrix).extractRotation().toMatrix(R_cw.matrix, 0);
    Vector4f ct_c_cw = new Vector4f();
    Pose.fromTarMatrix(cPose.matrix).getTranslation(ct_c_cw.array(), 0);
    MatrixF4x4 ct_R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).extractRotation().toMatrix(ct_R_cw.matrix, 0);
    if (frame.getTrackingState() == Frame.TrackingState.TRACKING) {
      if (_DistanceList.size() >= 3)
        _DistanceList.removeFirst();
      if (_PoseList.size() >= gPoseNum)
        _PoseList.removeFirst();
      final float MAX_VAL = 10000;
      Vector4f pwi = new Vector4f();
      float minDistance = MAX_VAL;
      if( anchors.size() > 0 ) {
        for( Anchor anchor : anchors ) {
          Pose anchorPose = anchor.getPose();
          Vector4f anchorT_w_ci = new Vector4f();
          anchorPose.getTranslation(anchorT_w_ci.array(), 0);
          // Convert world point to camera frame to measure its distance from the camera.
          anchorT_w_ci.setW(1.f);
          Vector4f cameraTranslation = MatUtils.mul(cPose, anchorT_w_ci);
          float distance = (float) Math.sqrt(Math.pow(cameraTranslation.x(), 2) + Math.pow(cameraTranslation.y(), 2) + Math.pow(cameraTranslation.z(), 2));
          if( minDistance > distance ) {
            pwi.copyVec4(anchorT_w_ci);
            minDistance = distance;
          }
        }

        Log.d("poseSmooth3", "poseSmooth5 kalmanfilter minDistance=" + minDistance + " minMPw.z()=" + pwi.z());
        _DistanceList.add(minDistance);
      }
      if (_DistanceList.size() == 3) {
        float avg = 0;
        for (float item : _DistanceList) {
          avg += item;
        }
        avg = avg / _DistanceList.size();
        double sm = 0;
        for (float item : _DistanceList) {
          sm += (item - avg) * (item - avg);
        }
        // sm_p is the square root of the summed squared deviations divided by the mean. For
        // distances 1.000, 1.004 and 0.996, the sum is 0.000032, its root is about 0.0057, and the
        // ratio is about 0.0057, which is under 0.008. For 1.00, 1.01 and 0.99 the ratio is about
        // 0.014, which is not.
        double sm_p = 1.0 * Math.sqrt(sm) / (double) avg;
        Vector4f lasttwc = new Vector4f();
        MatrixF4x4 lastPose = _PrePose;
        // Both lasttwc and t_c_cw are translations of inverted poses, so disT is how far the
        // camera centre moved since the last accepted pose.
        Pose.fromTarMatrix(lastPose.matrix).inverse().getTranslation(lasttwc.array(), 0);
        Vector4f difx = new Vector4f();
        lasttwc.subtract(t_c_cw, difx);
        float disT = (float) Math.sqrt(Math.pow(difx.x(), 2) + Math.pow(difx.y(), 2) + Math.pow(difx.z(), 2));
        float lt_mpwz_dis    = Math.abs(pwi.z());
        Log.d("poseSmooth3", "poseSmooth3 standard=" + Math.sqrt(sm) + " percent=" + sm_p + " disT=" + disT + " _DistanceList.get(last)=" + String.valueOf(_DistanceList.get(2)));
        // Freezing needs three things: a mean distance below the anchor limit, a relative spread
        // under 0.008, and a camera move under 0.03. While frozen, _PrePose is not updated, so
        // every frozen frame returns the same earlier pose.
        if( avg < lt_mpwz_dis + 0.2f && sm_p < 0.008 && disT < 0.03) {
          Pose.fromTarMatrix(lastPose.matrix).toMatrix(cPose.matrix, 0);
        } else {
          Pose.fromTarMatrix(cPose.matrix).toMatrix(_PrePose.matrix, 0);
          _PoseList.add(cPose);
        }
        cPose.matrix[1] = cPose.matrix[1] * -1;
        cPose.matrix[2] = cPose.matrix[2] * -1;
        cPose.matrix[5] = cPose.matrix[5] * -1;
        cPose.matrix[6] = cPose.matrix[6] * -1;
        cPose.matrix[9] = cPose.matrix[9] * -1;
        cPose.matrix[10] = cPose.matrix[10] * -1;
        cPose.matrix[13] = cPose.matrix[13] * -1;
        cPose.matrix[14] = cPose.matrix[14] * -1;

        ps = Pose.fromTarMatrix(cPose.matrix);
      } else {
        // Until three distances exist, the frame pose is recorded in _PrePose so a later freeze
        // has something to hold.
        Pose.fromTarMatrix(cPose.matrix).toMatrix(_PrePose.matrix, 0);
      }
    } else {
      _DistanceList.clear();
      _PoseList.clear();
    }
    return ps;
  }
  /**
   * While near the nearest anchor, it filters translation with kalmanfilter and blends rotation
   * with doSlerp. Otherwise it restarts the translation filter and passes the frame pose through.
   */
  public Pose poseSmooth4(Frame frame, ArrayList<Anchor> anchors){
    Pose ps = frame.getPose();
    float poseFloat[] = new float[16];
    ps.toMatrix(poseFloat, 0);
    poseFloat[1] = poseFloat[1] * -1;
    poseFloat[2] = poseFloat[2] * -1;
    poseFloat[5] = poseFloat[5] * -1;
    poseFloat[6] = poseFloat[6] * -1;
    poseFloat[9] = poseFloat[9] * -1;
    poseFloat[10] = poseFloat[10] * -1;
    poseFloat[13] = poseFloat[13] * -1;
    poseFloat[14] = poseFloat[14] * -1;
    MatrixF4x4 cPose = new MatrixF4x4();
    cPose.setMatrix(poseFloat);
    MatrixF4x4 Twc = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).inverse().toMatrix(Twc.matrix, 0);
    Vector4f t_c_cw = new Vector4f();
    Pose.fromTarMatrix(Twc.matrix).getTranslation(t_c_cw.array(), 0);
    MatrixF4x4 R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(Twc.matrix).extractRotation().toMatrix(R_cw.matrix, 0);
    Vector4f ct_c_cw = new Vector4f();
    Pose.fromTarMatrix(cPose.matrix).getTranslation(ct_c_cw.array(), 0);
    MatrixF4x4 ct_R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).extractRotation().toMatrix(ct_R_cw.matrix, 0);
    if (frame.getTrackingState() == Frame.TrackingState.TRACKING) {
      if (_DistanceList.size() >= 3)
        _DistanceList.removeFirst();
      if (_HDistanceList.size() >= 3)
        _HDistanceList.removeFirst();
      final float MAX_VAL = 10000;
      Vector4f pwi = new Vector4f();
      if( anchors.size() > 0 ) {
        float minDistance = MAX_VAL;
        for( Anchor anchor : anchors ) {
          Pose anchorPose = anchor.getPose();
          Vector4f anchorT_w_ci = new Vector4f();
          anchorPose.getTranslation(anchorT_w_ci.array(), 0);
          // Convert world point to camera frame to measure its distance from the camera.
          anchorT_w_ci.setW(1.f);
          Vector4f cameraTranslation = MatUtils.mul(cPose, anchorT_w_ci);
          float distance = (float) Math.sqrt(Math.pow(cameraTranslation.x(), 2) + Math.pow(cameraTranslation.y(), 2) + Math.pow(cameraTranslation.z(), 2));
          if( minDistance > distance ) {
            pwi.copyVec4(anchorT_w_ci);
            minDistance = distance;
          }
        }

        Log.d("poseSmooth3", "poseSmooth3 kalmanfilter minDistance=" + minDistance + " minMPw.z()=" + pwi.z());
        _DistanceList.add(minDistance);
      }
      // Distance of the camera from the world origin.
      float hDistance = (float) Math.sqrt(Math.pow(t_c_cw.x(), 2) + Math.pow(t_c_cw.y(), 2) + Math.pow(t_c_cw.z(), 2));
      _HDistanceList.add(hDistance);
      if (_DistanceList.size() == 3 && _HDistanceList.size() == 3) {
        float avg = 0;
        for (float item : _DistanceList) {
          avg += item;
        }
        avg = avg / _DistanceList.size();
        double sm = 0;
        for (float item : _DistanceList) {
          sm += (item - avg) * (item - avg);
        }
        double standard = Math.sqrt(sm);
        double sm_p = 1.0 * standard / (double) avg;
        float havg = 0;
        for (float item : _HDistanceList) {
          havg += item;
        }
        havg = havg / _HDistanceList.size();
        double hsm = 0;
        for (float item : _HDistanceList) {
          hsm += (item - havg) * (item - havg);
        }
        double standard_h = Math.sqrt(hsm);
        double hsm_p = 1.0 * standard_h / (double) havg;
        // distanceRatio is the mean distance over the anchor limit. Inside the branch below, the
        // mean is under that limit, so the ratio lies between 0 and 1. For example, a mean of 0.85
        // against a limit of 1.7 gives 0.5.
        float lt_mpwz_dis = Math.abs(pwi.z()) + 0.2f;
        float distanceRatio = avg / lt_mpwz_dis;
        Log.d("poseSmooth3", "poseSmooth3 standard=" + standard + " percent=" + sm_p + " avg=" + avg + " standard_h=" + standard_h + " _DistanceList.get(last)=" + String.valueOf(_DistanceList.get(2)));
        if( avg < lt_mpwz_dis ) {
          Log.d("poseSmooth3", "poseSmooth3 kalmanfilter ct_c_cw=" + ct_c_cw);
          // The filtered translation goes into entries 12 to 14, and the rotation is the result of
          // doSlerp.
          Vector4f newT = kalmanfilter(ct_c_cw, distanceRatio);
          MatrixF4x4 newR = doSlerp(ct_R_cw, distanceRatio);
          Log.d("poseSmooth3", "poseSmooth3 kalmanfilter ct_c_cw newT=" + newT);
          Pose.fromTarMatrix(newR.matrix).toMatrix(cPose.matrix, 0);
          cPose.matrix[12] = newT.x();
          cPose.matrix[13] = newT.y();
          cPose.matrix[14] = newT.z();
        } else {
          // Setting mk to zero makes the call below reseed the filter with the current
          // translation. The filter output is ignored and the frame pose is returned as it is.
          mk = 0;
          kalmanfilter(ct_c_cw, distanceRatio);
          Pose.fromTarMatrix(cPose.matrix).toMatrix(_PrePose.matrix, 0);
        }
        cPose.matrix[1] = cPose.matrix[1] * -1;
        cPose.matrix[2] = cPose.matrix[2] * -1;
        cPose.matrix[5] = cPose.matrix[5] * -1;
        cPose.matrix[6] = cPose.matrix[6] * -1;
        cPose.matrix[9] = cPose.matrix[9] * -1;
        cPose.matrix[10] = cPose.matrix[10] * -1;
        cPose.matrix[13] = cPose.matrix[13] * -1;
        cPose.matrix[14] = cPose.matrix[14] * -1;

        ps = Pose.fromTarMatrix(cPose.matrix);
      } else {
        Pose.fromTarMatrix(cPose.matrix).toMatrix(_PrePose.matrix, 0);
      }
    } else {
      _DistanceList.clear();
      _HDistanceList.clear();
      _PoseList.clear();
    }
    return ps;
  }
  /**
   * Runs a scalar-gain Kalman update on a translation, treating the last estimate as the
   * prediction. P carries over between calls and is not cleared when mk is reset. With P = 0, the
   * first update has P_ = 0.0001 and K of about 0.0099, so the estimate moves about 1% of the way
   * toward the measurement. The gain rises toward about 0.095, where P_ solves P_^2 - Q*P_ - Q*R =
   * 0. The returned vector is the X_ field itself, so callers must read it before the next call.
   */
  private Vector4f kalmanfilter(Vector4f tcm, float lt_mpwz_dis){
    Q = 0.0001;
    Q1 = 10;
    R = 0.01;
    if( mk == 0 ) {
      mk = 1;
      mPreT.copyVec4(tcm);
    }else{
      X.copyVec4(mPreT);
      Z.copyVec4(tcm);
      X_.copyVec4(X);
      P_ = P + Q;
      K = P_ / (P_ + R);
      Z.subtract(X_, Diffzx);
      Diffzx.multiplyByScalar((float) K);
      X_.add(Diffzx);
      P = (1-K)*P_;
      mk++;
      mPreT.copyVec4(X_);
      tcm = X_;
    }
    return tcm;
  }
  /**
   * Blends the incoming rotation with the previous result by the given fraction, through
   * Quaternion.slerp, and stores that result for the next call. The first call only records the
   * rotation and returns the input matrix.
   */
  private MatrixF4x4 doSlerp(MatrixF4x4 R_cw, float lt_mpwz_dis){
    float tqmatrix[] = new float[4];
    Pose.fromTarMatrix(R_cw.matrix).getRotationQuaternion(tqmatrix, 0);
    Quaternion q = new Quaternion();
    q.setXYZW(tqmatrix[0],tqmatrix[1],tqmatrix[2],tqmatrix[3]);
    if(mr == 0) {
      mr++;
      mQuatPreR.copyVec4(q);
    }else{
      Quaternion pq = new Quaternion();
      q.slerp(mQuatPreR, pq, lt_mpwz_dis);
      MatrixF4x4 Tz = new MatrixF4x4();
      Pose.makeRotation(pq.x(),pq.y(),pq.z(),pq.w()).toMatrix(Tz.matrix, 0);
      R_cw = Tz;
      mr++;
      mQuatPreR.copyVec4(pq);
    }
    return R_cw;
  }

  /**
   * Returns the frame pose while tracking, and an IMU-based pose after tracking is lost, provided
   * anchor-backed tracking came first. bLost[0] is only ever set to true here, so the caller must
   * set its starting value.
   */
  public Pose poseAntiLost2(Frame frame, boolean[] bLost, ArrayList<Anchor> anchors) {
    //Android Phone Camera frame -> Extrinsic matrix
    Pose ps = frame.getPose();
    float poseFloat[] = new float[16];
    ps.toMatrix(poseFloat, 0);
    poseFloat[1] = poseFloat[1] * -1;
    poseFloat[2] = poseFloat[2] * -1;
    poseFloat[5] = poseFloat[5] * -1;
    poseFloat[6] = poseFloat[6] * -1;
    poseFloat[9] = poseFloat[9] * -1;
    poseFloat[10] = poseFloat[10] * -1;
    poseFloat[13] = poseFloat[13] * -1;
    poseFloat[14] = poseFloat[14] * -1;
    MatrixF4x4 cPose = new MatrixF4x4();
    cPose.setMatrix(poseFloat);
    //Pose to RT
    MatrixF4x4 ct_cw = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).inverse().toMatrix(ct_cw.matrix, 0);
    MatrixF4x4 R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(ct_cw.matrix).extractRotation().toMatrix(R_cw.matrix, 0);
    Vector4f t_c_cw = new Vector4f();
    Pose.fromTarMatrix(cPose.matrix).getTranslation(t_c_cw.array(), 0);
    MatrixF4x4 ct_R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).extractRotation().toMatrix(ct_R_cw.matrix, 0);
    MatrixF4x4 cRi = new MatrixF4x4();
    cRi.set(RIC());
    cRi.transpose();
    if (frame.getTrackingState() == Frame.TrackingState.TRACKING) {
      // With anchors, the snapshot is taken only once, when _bStartImuTracking is false. That flag
      // also lets the gyro start accumulating into _quatRi2 from that moment. Without anchors,
      // both the flag and the accumulated rotation are reset to identity.
      if (anchors.size() > 0) {
        _bBeforeHasVTracking = true;
        if( !_bStartImuTracking ) {
          _bStartImuTracking = true;
          _T_c_cw = new MatrixF4x4();
          Pose.fromTarMatrix(cPose.matrix).toMatrix(_T_c_cw.matrix, 0);
          _R_cw_bw = MatUtils.mul(R_cw,cRi);
        }
      }else{
        _bStartImuTracking = false;
        _quatRi2.setValues(0,0,0, 1);
      }
    }else{
      // The first lost frame after anchor-backed tracking clears the gyro rotation and asks
      // calculateMoveSpeed to zero its integrated position and velocity. It then returns the
      // snapshot pose itself.
      if ((_bBeforeHasVTracking)&&(!_bStartImuTracking) ){
        _quatRi2 = new Quaternion();
        _bStartImuTracking = true;
        bResetAcc = false;
        reSetAcc();
        Log.d("PoseFilter", "PoseFilter tracking start imu #################################");
        // Flips _T_c_cw for the returned pose, then puts back the unflipped snapshot, so the IMU
        // path reads its translation from the tracking-convention matrix.
        float[] heldMatrix = _T_c_cw.matrix.clone();
        _T_c_cw.matrix[1] = _T_c_cw.matrix[1] * -1;
        _T_c_cw.matrix[2] = _T_c_cw.matrix[2] * -1;
        _T_c_cw.matrix[5] = _T_c_cw.matrix[5] * -1;
        _T_c_cw.matrix[6] = _T_c_cw.matrix[6] * -1;
        _T_c_cw.matrix[9] = _T_c_cw.matrix[9] * -1;
        _T_c_cw.matrix[10] = _T_c_cw.matrix[10] * -1;
        _T_c_cw.matrix[13] = _T_c_cw.matrix[13] * -1;
        _T_c_cw.matrix[14] = _T_c_cw.matrix[14] * -1;
        ps = Pose.fromTarMatrix(_T_c_cw.matrix);
        _T_c_cw = new MatrixF4x4();
        _T_c_cw.setMatrix(heldMatrix);
        bLost[0] = true;
      }else{
        // Later lost frames rebuild the pose from the snapshot and the gyro rotation. Clearing
        // _bBeforeHasVTracking means that, once a new snapshot exists, a fresh loss again starts
        // from that snapshot.
        if (_bStartImuTracking) {
          _bBeforeHasVTracking = false;
          ps = getImuPoseWhenLost2();
          bLost[0] = true;
        }
      }
    }
    return ps;
  }
  /**
   * Builds the lost-tracking pose with the same rotation chain as poseSmooth, using _quatRi2 and
   * the fixed snapshot translation. It also logs the accelerometer-integrated position next to
   * that translation.
   */
  private Pose getImuPoseWhenLost2(){
    MatrixF4x4 ciRi = new MatrixF4x4();
    ciRi.set(RIC());
    ciRi.transpose();
    Quaternion quatRi = new Quaternion();
    MatrixF4x4 riOpt = new MatrixF4x4();
    synchronized (_antiLostLock) {
      quatRi.set(_quatRi2);
      riOpt = quatRi.getMatrix4x4();
    }
    MatrixF4x4 R_bw = MatUtils.mul(ciRi,riOpt);
    MatrixF4x4 wRb = new MatrixF4x4();
    Pose.fromTarMatrix(R_bw.matrix).inverse().toMatrix(wRb.matrix, 0);
    MatrixF4x4 cRw = new MatrixF4x4();
    cRw = MatUtils.mul(_R_cw_bw, wRb);
    MatrixF4x4 cRw_tmp = new MatrixF4x4();
    Pose.fromTarMatrix(cRw.matrix).inverse().toMatrix(cRw_tmp.matrix, 0);
    cRw = cRw_tmp;
    Vector4f ct_c_cw = new Vector4f();
    Pose.fromTarMatrix(_T_c_cw.matrix).getTranslation(ct_c_cw.array(), 0);
    Log.d("PoseFilter", "PoseFilter tracking _currP:" + _currP[0] + " " + _currP[1] + " " + _currP[2]);
    Log.d("PoseFilter", "PoseFilter tracking ct_c_cw:" + ct_c_cw.x() + " " + ct_c_cw.y() + " " + ct_c_cw.z());
    MatrixF4x4 c_T_c_cw = MatUtils.compose(cRw, ct_c_cw);
    c_T_c_cw.matrix[1] = c_T_c_cw.matrix[1] * -1;
    c_T_c_cw.matrix[2] = c_T_c_cw.matrix[2] * -1;
    c_T_c_cw.matrix[5] = c_T_c_cw.matrix[5] * -1;
    c_T_c_cw.matrix[6] = c_T_c_cw.matrix[6] * -1;
    c_T_c_cw.matrix[9] = c_T_c_cw.matrix[9] * -1;
    c_T_c_cw.matrix[10] = c_T_c_cw.matrix[10] * -1;
    c_T_c_cw.matrix[13] = c_T_c_cw.matrix[13] * -1;
    c_T_c_cw.matrix[14] = c_T_c_cw.matrix[14] * -1;
    Pose imuPose = Pose.fromTarMatrix(c_T_c_cw.matrix);
    return imuPose;
  }

  /**
   * Like poseAntiLost2, but a new snapshot is taken on every tracking frame, with or without
   * anchors. Each tracking frame also clears _bStartImuTracking, so gyro accumulation into
   * _quatRi2 only runs while tracking is lost.
   */
  public Pose poseAntiLost(Frame frame, boolean[] bLost, ArrayList<Anchor> anchors) {
    //Android Phone Camera frame -> Extrinsic matrix
    Pose ps = frame.getPose();
    float poseFloat[] = new float[16];
    ps.toMatrix(poseFloat, 0);
    poseFloat[1] = poseFloat[1] * -1;
    poseFloat[2] = poseFloat[2] * -1;
    poseFloat[5] = poseFloat[5] * -1;
    poseFloat[6] = poseFloat[6] * -1;
    poseFloat[9] = poseFloat[9] * -1;
    poseFloat[10] = poseFloat[10] * -1;
    poseFloat[13] = poseFloat[13] * -1;
    poseFloat[14] = poseFloat[14] * -1;
    MatrixF4x4 cPose = new MatrixF4x4();
    cPose.setMatrix(poseFloat);
    //Pose to RT
    MatrixF4x4 ct_cw = new MatrixF4x4();
    Pose.fromTarMatrix(cPose.matrix).inverse().toMatrix(ct_cw.matrix, 0);
    MatrixF4x4 R_cw = new MatrixF4x4();
    Pose.fromTarMatrix(ct_cw.matrix).extractRotation().toMatrix(R_cw.matrix, 0);
    Vector4f t_c_cw = new Vector4f();
    Pose.fromTarMatrix(cPose.matrix).getTranslation(t_c_cw.array(), 0);
    MatrixF4x4 cRi = new MatrixF4x4();
    cRi.set(RIC());
    cRi.transpose();
    if (frame.getTrackingState() == Frame.TrackingState.TRACKING) {
        _T_c_cw = new MatrixF4x4();
        Pose.fromTarMatrix(cPose.matrix).toMatrix(_T_c_cw.matrix, 0);
        _R_cw_bw = MatUtils.mul(R_cw,cRi);
        _bBeforeHasVTracking = true;
        _bStartImuTracking = false;
    }else{
      if ((_bBeforeHasVTracking)&&(!_bStartImuTracking) ){
        _quatRi2 = new Quaternion();
        _bStartImuTracking = true;
        // The snapshot is flipped to build the returned pose, and then an unflipped copy is
        // restored, so getImuPoseWhenLost reads its translation in the same convention it was
        // taken in.
        float[] heldMatrix = _T_c_cw.matrix.clone();
        _T_c_cw.matrix[1] = _T_c_cw.matrix[1] * -1;
        _T_c_cw.matrix[2] = _T_c_cw.matrix[2] * -1;
        _T_c_cw.matrix[5] = _T_c_cw.matrix[5] * -1;
        _T_c_cw.matrix[6] = _T_c_cw.matrix[6] * -1;
        _T_c_cw.matrix[9] = _T_c_cw.matrix[9] * -1;
        _T_c_cw.matrix[10] = _T_c_cw.matrix[10] * -1;
        _T_c_cw.matrix[13] = _T_c_cw.matrix[13] * -1;
        _T_c_cw.matrix[14] = _T_c_cw.matrix[14] * -1;
        ps = Pose.fromTarMatrix(_T_c_cw.matrix);
        _T_c_cw = new MatrixF4x4();
        _T_c_cw.setMatrix(heldMatrix);
        bLost[0] = true;
      }else{
        if (_bStartImuTracking) {
          _bBeforeHasVTracking = false;
          ps = getImuPoseWhenLost();
          bLost[0] = true;
        }
      }
    }
    return ps;
  }

  /**
   * The output starts at the snapshot: when _quatRi2 is identity, the chain reduces to the inverse
   * of R_cw, which is the snapshot rotation. The translation always comes from _T_c_cw.
   */
  private Pose getImuPoseWhenLost(){
    MatrixF4x4 ciRi = new MatrixF4x4();
    ciRi.set(RIC());
    ciRi.transpose();
    Quaternion quatRi = new Quaternion();
    MatrixF4x4 riOpt = new MatrixF4x4();
    synchronized (_antiLostLock) {
      quatRi.set(_quatRi2);
      riOpt = quatRi.getMatrix4x4();
    }
    MatrixF4x4 R_bw = MatUtils.mul(ciRi,riOpt);
    MatrixF4x4 wRb = new MatrixF4x4();
    Pose.fromTarMatrix(R_bw.matrix).inverse().toMatrix(wRb.matrix, 0);
    MatrixF4x4 cRw = new MatrixF4x4();
    cRw = MatUtils.mul(_R_cw_bw, wRb);
    MatrixF4x4 cRw_tmp = new MatrixF4x4();
    Pose.fromTarMatrix(cRw.matrix).inverse().toMatrix(cRw_tmp.matrix, 0);
    cRw = cRw_tmp;
    Vector4f ct_c_cw = new Vector4f();
    Pose.fromTarMatrix(_T_c_cw.matrix).getTranslation(ct_c_cw.array(), 0);
    MatrixF4x4 c_T_c_cw = MatUtils.compose(cRw, ct_c_cw);
    c_T_c_cw.matrix[1] = c_T_c_cw.matrix[1] * -1;
    c_T_c_cw.matrix[2] = c_T_c_cw.matrix[2] * -1;
    c_T_c_cw.matrix[5] = c_T_c_cw.matrix[5] * -1;
    c_T_c_cw.matrix[6] = c_T_c_cw.matrix[6] * -1;
    c_T_c_cw.matrix[9] = c_T_c_cw.matrix[9] * -1;
    c_T_c_cw.matrix[10] = c_T_c_cw.matrix[10] * -1;
    c_T_c_cw.matrix[13] = c_T_c_cw.matrix[13] * -1;
    c_T_c_cw.matrix[14] = c_T_c_cw.matrix[14] * -1;
    Pose imuPose = Pose.fromTarMatrix(c_T_c_cw.matrix);
    return imuPose;
  }


  /**
   * Returns, for yaw, pitch and roll, the square root of the summed squared deviations from the
   * mean, without dividing by the count. The list must not be empty, because the mean divides by
   * its size.
   */
  private double[] computeStandardVar() {
    double[] ret = new double[3];
    float x_avg = 0;
    float y_avg = 0;
    float z_avg = 0;
    for (IData id : _angleList) {
      x_avg += id.y;
      y_avg += id.p;
      z_avg += id.r;
    }
    x_avg = x_avg / _angleList.size();
    y_avg = y_avg / _angleList.size();
    z_avg = z_avg / _angleList.size();
    double x_sm = 0;
    double y_sm = 0;
    double z_sm = 0;
    for (IData id : _angleList) {
      x_sm += (id.y - x_avg) * (id.y - x_avg);
      y_sm += (id.p - y_avg) * (id.p - y_avg);
      z_sm += (id.r - z_avg) * (id.r - z_avg);
    }
    ret[0] = Math.sqrt(x_sm);
    ret[1] = Math.sqrt(y_sm);
    ret[2] = Math.sqrt(z_sm);
    return ret;
  }

  class IData {
    public IData(float y, float p, float r){
      this.y = y;
      this.p = p;
      this.r = r;
    }
    public float y;
    public float p;
    public float r;
  }

  /**
   * Fuses first, so each call also rewrites vOrientationGyroscope and rmGyroscope, and then
   * returns the fused azimuth, pitch and roll in radians.
   */
  private float[] getOrientation() {
    calculateFusedOrientation();
    return vOrientationFused;
  }

  public void setFilterCoefficient(float filterCoefficient) {
    this.filterCoefficient = filterCoefficient;
  }

  /**
   * Clears gyro and fusion state and the angle window, and removes any pending runnable, so
   * _bSmallMove stops updating until the runnable is posted again. The seed flag
   * isInitialOrientationValid is not cleared, so rmGyroscope restarts from zeros instead of being
   * reseeded.
   */
  public void reset() {
    this.omegaMagnitude = 0.0f;
    this.thetaOverTwo = 0.0f;
    this.sinThetaOverTwo = 0.0f;
    this.cosThetaOverTwo = 0.0f;
    this.isOrientationValidAccelMag = false;
    this.rmGyroscope = new float[9];
    this.vOrientationGyroscope = new float[3];
    this.vOrientationFused = new float[3];
    this.vDeltaGyroscope = new float[4];
    this.rmDeltaGyroscope = new float[9];
    this._angleList.clear();
    this._handler.removeCallbacks(this._runable);
  }

  /**
   * Quitting the looper stops the background thread; runnables posted to _handler after this will
   * not run.
   */
  public void stop() {
    this._handlerThread.quit();
  }

  /**
   * Sets up state, the filters, an identity rmGyroscope and a started HandlerThread. It builds the
   * runnable but does not post it here.
   */
  public PoseFilter() {
    this.dT = 0.0f;
    this.isOrientationValidAccelMag = false;
    this.meanFilterSmoothingEnabled = false;
    this.meanFilterTimeConstant = 0.2f;
    this.rmOrientationAccelMag = new float[9];
    this.timeStampGyroscope = 0L;
    this.timeStampGyroscopeOld = 0L;
    this.vAcceleration = new float[3];
    this.vGyroscope = new float[3];
    this.vMagnetic = new float[3];
    this.vOrientationAccelMag = new float[3];
    this.mLastTime = 0;
    this.isInitialOrientationValid = false;
    this.filterCoefficient = 0.5f;
    this.omegaMagnitude = 0.0f;
    this.thetaOverTwo = 0.0f;
    this.sinThetaOverTwo = 0.0f;
    this.cosThetaOverTwo = 0.0f;
    this.rmGyroscope = new float[9];
    this.vOrientationGyroscope = new float[3];
    this.vOrientationFused = new float[3];
    this.vDeltaGyroscope = new float[4];
    this.rmDeltaGyroscope = new float[9];
    this._angleList = new LinkedList<IData>();
    this._bSmallMove = false;
    this._deltaQuaternion = new Quaternion();
    this._bPoseSmoothing = false;
    this._quatRi = new Quaternion();
    this._smoothLock = new Object();
    this._bStartTracking = false;
    _bBeforeHasVTracking = false;
    _quatRi2 = new Quaternion();
    _bStartImuTracking = false;
    _antiLostLock = new Object();
    this._PoseList = new LinkedList<MatrixF4x4>();
    this._DistanceList = new LinkedList<Float>();
    this._HDistanceList = new LinkedList<Float>();
    this._PrePose = new MatrixF4x4();
    this.X = new Vector4f();
    this.X_ = new Vector4f();
    this.Z = new Vector4f();
    this.Diffzx = new Vector4f();
    this.mk = 0;
    this.mPreT = new Vector4f();
    this.mQuatPreR = new Quaternion();
    this.mr = 0;
    this.bResetAcc = false;
    this.mMPw = new Vector4f();
    this.acc_0 = new Vector3f();
    this.acc_1 = new Vector3f();
    this.gyr_0 = new Vector3f();
    this.gyr_1 = new Vector3f();
    this.linearized_ba = new Vector3f();
    this.linearized_bg = new Vector3f();
    this.delta_q = new Quaternion();
    this.result_delta_q = new Quaternion();
    this.delta_p = new Vector3f();
    this.delta_v = new Vector3f();
    this.out_acc = new float[3];
    this.tmp_q = new Quaternion();
    this.un_acc_0 = new Vector3f();
    this.un_acc_1 = new Vector3f();
    this.un_acc = new Vector3f();
    this._diffP = new float[]{0,0,0};
    this._currV = new float[]{0,0,0};
    this._currP = new float[]{0,0,0};
    this.bResetCalculate = false;
    this.initFilters();
    this.vOrientationGyroscope[0] = 0.0f;
    this.vOrientationGyroscope[1] = 0.0f;
    this.vOrientationGyroscope[2] = 0.0f;
    this.rmGyroscope[0] = 1.0f;
    this.rmGyroscope[1] = 0.0f;
    this.rmGyroscope[2] = 0.0f;
    this.rmGyroscope[3] = 0.0f;
    this.rmGyroscope[4] = 1.0f;
    this.rmGyroscope[5] = 0.0f;
    this.rmGyroscope[6] = 0.0f;
    this.rmGyroscope[7] = 0.0f;
    this.rmGyroscope[8] = 1.0f;
    this._handlerThread = new HandlerThread("posefilter");
    this._handlerThread.start();
    this._handler = new Handler(this._handlerThread.getLooper());
    this._runable = new Runnable() {
      @Override
      public void run() {
       // Rescheduling comes first, so the runnable keeps repeating every 10 ms even if the work
       // below throws.
       _handler.postDelayed(this, 10);
        float[] results = getOrientation();
        float y = (float)Math.toDegrees(results[0]);
        float p = (float)Math.toDegrees(results[1]);
        float r = (float)Math.toDegrees(results[2]);
        final int min_count = 5;
        if (_angleList.size() >= min_count )
          _angleList.removeFirst();
        IData id = new IData(y, p ,r);
          _angleList.add(id);
          double[] std_v = computeStandardVar();
          // Motion is reported when any axis spread lies strictly between 2.5 and 300. For yaw
          // values 10, 10, 10, 10 and 16 the spread is about 5.37, which counts as moving. For 179
          // four times and then -179 it is about 320, which does not.
          if(( std_v[0] > 2.5f && std_v[0] < 300.0f ) || ( std_v[1] > 2.5f && std_v[1] < 300.0f ) || ( std_v[2] > 2.5f && std_v[2] < 300.0f ))
            _bSmallMove = false;
          else
            _bSmallMove = true;
      }
    };
  }

  /**
   * A fixed rotation built by MatUtils.ypr2R from yaw -90, pitch 0 and roll 180. Every caller
   * transposes it before use.
   */
  public static MatrixF4x4 RIC(){
    float yaw = -90;
    float pitch = 0;
    float roll = 180;
    return MatUtils.ypr2R(yaw,pitch,roll);
  }

  private void initFilters() {
    this.meanFilterAcceleration = new MeanFilterSmoothing();
    this.meanFilterAcceleration.setTimeConstant(this.meanFilterTimeConstant);
    this.meanFilterMagnetic = new MeanFilterSmoothing();
    this.meanFilterMagnetic.setTimeConstant(this.meanFilterTimeConstant);
    this.meanFilterGyroscope = new MeanFilterSmoothing();
    this.meanFilterGyroscope.setTimeConstant(this.meanFilterTimeConstant);
  }

  /**
   * Routes each sample by sensor type; other types are ignored.
   */
  public void onSensorDataAvailable(InertialProvider.SensorEventData event) {
    switch (event.sensorType) {
      case Sensor.TYPE_ACCELEROMETER:
        this.onAcc(event.timestamp, event.values[0], event.values[1], event.values[2]);
        break;
      case Sensor.TYPE_GYROSCOPE:
        this.onGyro(event.timestamp, event.values[0], event.values[1], event.values[2]);
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:
        this.onMagnetic(event.timestamp, event.values[0], event.values[1], event.values[2]);
        break;
    }
  }

  private void onAcc(long ts, float x, float y, float z) {
    this.vAcceleration[0] = x;
    this.vAcceleration[1] = y;
    this.vAcceleration[2] = z;
    // Position integration runs on the raw sample, before any mean filtering. The orientation
    // update then uses the filtered vector together with the latest magnetometer values.
    this.calculateMoveSpeed(ts);
    if (this.meanFilterSmoothingEnabled) {
      this.vAcceleration = this.meanFilterAcceleration.addSamples(this.vAcceleration);
    }
    this.calculateOrientationAccelMag();
  }

  private void onGyro(long ts, float x, float y, float z) {
    this.vGyroscope[0] = x;
    this.vGyroscope[1] = y;
    this.vGyroscope[2] = z;
    if (this.meanFilterSmoothingEnabled) {
      this.vGyroscope = this.meanFilterGyroscope.addSamples(this.vGyroscope);
    }
    this.timeStampGyroscope = ts;
    this.onGyroscopeChanged();
  }

  /**
   * Only stores the vector; the orientation that uses it is recalculated on the next accelerometer
   * sample.
   */
  private void onMagnetic(long ts, float x, float y, float z) {
    this.vMagnetic[0] = x;
    this.vMagnetic[1] = y;
    this.vMagnetic[2] = z;
    if (this.meanFilterSmoothingEnabled) {
      this.vMagnetic = this.meanFilterMagnetic.addSamples(this.vMagnetic);
    }
  }
  /**
   * Integrates accelerometer and gyroscope samples with midpoint steps. Here bResetCalculate false
   * means not yet seeded: the first call stores acc_0, gyr_0 and mLastTime and zeroes the position
   * and velocity deltas. Later calls use dt in seconds, for example 5,000,000 ns apart gives
   * 0.005.
   */
  protected void calculatePreIntegration(long new_timestamp){
    if( false == bResetCalculate) {
      mLastTime = new_timestamp;
      acc_0.set(vAcceleration);
      gyr_0.set(vGyroscope);
      delta_p.set(new float[]{0, 0, 0});
      delta_v.set(new float[]{0, 0, 0});
      delta_v.setValues(new float[]{0, 0, 0});
      bResetCalculate = true;
    }else{
      final float NS2S = 1.0e-9f;
      float dt = (new_timestamp - mLastTime)*NS2S;
      mLastTime        = new_timestamp;
      acc_1.set(vAcceleration);
      gyr_1.set(vGyroscope);

      un_acc_0.set(acc_0);
      un_acc_0.subtract(linearized_ba);
      Quaternion.rotateVector(delta_q, un_acc_0.toArray(), 0, out_acc, 0);
      un_acc_0.set(out_acc);

      // gyr_0 is used as scratch space. It holds the bias-corrected mean rate times dt/2, which
      // forms an unnormalized small-rotation quaternion (x, y, z, 1). At the end of the step,
      // gyr_0 is overwritten with gyr_1.
      gyr_0.add(gyr_1);
      gyr_0.multiplyByScalar(0.5f);
      gyr_0.subtract(linearized_bg);
      gyr_0.multiplyByScalar(dt);
      gyr_0.multiplyByScalar(0.5f);
      tmp_q.setValues(gyr_0.x(),gyr_0.y(),gyr_0.z(), 1f);
      delta_q.multiplyByQuat(tmp_q, result_delta_q);


      un_acc_1.set(acc_1);
      un_acc_1.subtract(linearized_ba);
      Quaternion.rotateVector(result_delta_q, un_acc_1.toArray(), 0, out_acc, 0);
      un_acc_1.set(out_acc);

      // The acceleration is the average of the previous sample rotated by the old delta_q and the
      // new sample rotated by the updated one.
      un_acc_0.add(un_acc_1);
      un_acc_0.multiplyByScalar(0.5f);
      un_acc.set(un_acc_0);

      float[] new_delta_p = delta_p.toArray();
      float[] new_delta_v = delta_v.toArray();
      for( int i = 0; i< 3; ++i )
      {
        // Position gets v*dt + 0.5*a*dt^2 and velocity gets a*dt. For v = 0, a = 1 and dt = 0.01,
        // position grows by 0.00005 and velocity by 0.01.
        new_delta_p[i] = (float)(new_delta_p[i] + (delta_v.toArray()[i] * dt + 0.5 * dt * dt * un_acc.toArray()[i]));
        new_delta_v[i] += un_acc.toArray()[i] * dt;
      }
      delta_p.set(new_delta_p);
      delta_v.set(new_delta_v);

      // The new quaternion is normalized only after it has rotated the new sample, and then it
      // becomes the base for the next step.
      result_delta_q.normalise();
      delta_q.set(result_delta_q);

      acc_0.set(acc_1);
      gyr_0.set(gyr_1);
    }
  }

  private void reSetAcc(){
    bResetCalculate = true;
  }

  /**
   * After reSetAcc, the first sample zeroes position and velocity and sets mLastTime to its own
   * timestamp, so that step has dt = 0.
   */
  protected void calculateMoveSpeed(long new_timestamp) {
    if( bResetCalculate ) {
      mLastTime = new_timestamp;
      for( int i = 0; i < 3; ++i) {
        _currP[i] = 0;
        _currV[i] = 0;
      }
      bResetCalculate = false;
    }
    float gravity[] = new float[] {0,0,0};
    final float alpha=0.8f;
    gravity[0] = alpha * gravity[0] + (1 - alpha) * vAcceleration[0];
    gravity[1] = alpha * gravity[1] + (1 - alpha) * vAcceleration[1];
    gravity[2] = alpha * gravity[2] + (1 - alpha) * vAcceleration[2];

    float linear_acceleration[] = new float[] {vAcceleration[0] - gravity[0],
        vAcceleration[1] - gravity[1],
        vAcceleration[2] - gravity[2]};

    final float NS2S = 1.0e-9f;
    float dt = (new_timestamp - mLastTime)*NS2S;
    mLastTime        = new_timestamp;

    Log.d("PoseFilter", "PoseFilter tracking calculateMoveSpeed dt=" + dt + " linear_acceleration=" + linear_acceleration[0] + " " + linear_acceleration[1] + " " + linear_acceleration[2]);

    for (int i = 0; i< 3; ++i) {
      // Integrate position and velocity along each axis.
      _currP[i] = (float)(_currP[i] + (_currV[i]*dt + 0.5 * dt * dt * linear_acceleration[i]));
      _currV[i] += linear_acceleration[i] * dt;
    }
  }

  /**
   * SensorManager.getRotationMatrix returns false when the vectors cannot define a rotation, and
   * then the previous angles and validity are kept. On the first success, rmGyroscope, starting
   * from identity, becomes this rotation.
   */
  protected void calculateOrientationAccelMag() {
    if (SensorManager.getRotationMatrix(this.rmOrientationAccelMag, null, this.vAcceleration, this.vMagnetic)) {
      SensorManager.getOrientation(this.rmOrientationAccelMag, this.vOrientationAccelMag);
      this.isOrientationValidAccelMag = true;
    }
    if ((this.isOrientationValidAccelMag) && (!this.isInitialOrientationValid)) {
      this.rmGyroscope = this.matrixMultiplication(this.rmGyroscope, this.rmOrientationAccelMag);
      this.isInitialOrientationValid = true;
    }
  }

  /**
   * Gyro samples are ignored until an accelerometer-magnetometer orientation exists. The first
   * accepted sample only stores its timestamp; for example, samples 10,000,000 ns apart then give
   * dT = 0.01.
   */
  protected void onGyroscopeChanged() {
    if (!this.isOrientationValidAccelMag) {
      return;
    }
    if (this.timeStampGyroscopeOld != 0L) {
      this.dT = (this.timeStampGyroscope - this.timeStampGyroscopeOld) * 1.0E-09F;
      this.getRotationVectorFromGyro();
    }
    this.timeStampGyroscopeOld = this.timeStampGyroscope;
  }

  /**
   * A complementary filter applied per angle. When one angle is below -pi/2 and the other is
   * positive, 2*pi is added to the negative one before blending, and the result is wrapped back
   * above pi. With a weight of 0.5, gyro -2.0 and accel-mag 3.0 give 3.64 and then -2.64 instead
   * of 0.5. The fused angles then replace the gyro state.
   */
  private void calculateFusedOrientation() {
    float oneMinusCoeff = 1.0F - this.filterCoefficient;
    if ((this.vOrientationGyroscope[0] < -0.5D * 3.141592653589793D) && (this.vOrientationAccelMag[0] > 0.0D)) {
      this.vOrientationFused[0] = ((float)(this.filterCoefficient * (this.vOrientationGyroscope[0] + 2.0D * 3.141592653589793D) + oneMinusCoeff * this.vOrientationAccelMag[0]));
      float[] fused = this.vOrientationFused;
      fused[0] = ((float)(fused[0] - (this.vOrientationFused[0] > 3.141592653589793D ? 2.0D * 3.141592653589793D : 0.0D)));
    } else if ((this.vOrientationAccelMag[0] < -0.5D * 3.141592653589793D) && (this.vOrientationGyroscope[0] > 0.0D)) {
      this.vOrientationFused[0] = ((float)(this.filterCoefficient * this.vOrientationGyroscope[0] + oneMinusCoeff * (this.vOrientationAccelMag[0] + 2.0D * 3.141592653589793D)));
      float[] fused = this.vOrientationFused;
      fused[0] = ((float)(fused[0] - (this.vOrientationFused[0] > 3.141592653589793D ? 2.0D * 3.141592653589793D : 0.0D)));
    } else {
      this.vOrientationFused[0] = (this.filterCoefficient * this.vOrientationGyroscope[0] + oneMinusCoeff * this.vOrientationAccelMag[0]);
    }
    if ((this.vOrientationGyroscope[1] < -0.5D * 3.141592653589793D) && (this.vOrientationAccelMag[1] > 0.0D)) {
      this.vOrientationFused[1] = ((float)(this.filterCoefficient * (this.vOrientationGyroscope[1] + 2.0D * 3.141592653589793D) + oneMinusCoeff * this.vOrientationAccelMag[1]));
      float[] fused = this.vOrientationFused;
      fused[1] = ((float)(fused[1] - (this.vOrientationFused[1] > 3.141592653589793D ? 2.0D * 3.141592653589793D : 0.0D)));
    } else if ((this.vOrientationAccelMag[1] < -0.5D * 3.141592653589793D) && (this.vOrientationGyroscope[1] > 0.0D)) {
      this.vOrientationFused[1] = ((float)(this.filterCoefficient * this.vOrientationGyroscope[1] + oneMinusCoeff * (this.vOrientationAccelMag[1] + 2.0D * 3.141592653589793D)));
      float[] fused = this.vOrientationFused;
      fused[1] = ((float)(fused[1] - (this.vOrientationFused[1] > 3.141592653589793D ? 2.0D * 3.141592653589793D : 0.0D)));
    } else {
      this.vOrientationFused[1] = (this.filterCoefficient * this.vOrientationGyroscope[1] + oneMinusCoeff * this.vOrientationAccelMag[1]);
    }
    if ((this.vOrientationGyroscope[2] < -0.5D * 3.141592653589793D) && (this.vOrientationAccelMag[2] > 0.0D)) {
      this.vOrientationFused[2] = ((float)(this.filterCoefficient * (this.vOrientationGyroscope[2] + 2.0D * 3.141592653589793D) + oneMinusCoeff * this.vOrientationAccelMag[2]));
      float[] fused = this.vOrientationFused;
      fused[2] = ((float)(fused[2] - (this.vOrientationFused[2] > 3.141592653589793D ? 2.0D * 3.141592653589793D : 0.0D)));
    } else if ((this.vOrientationAccelMag[2] < -0.5D * 3.141592653589793D) && (this.vOrientationGyroscope[2] > 0.0D)) {
      this.vOrientationFused[2] = ((float)(this.filterCoefficient * this.vOrientationGyroscope[2] + oneMinusCoeff * (this.vOrientationAccelMag[2] + 2.0D * 3.141592653589793D)));
      float[] fused = this.vOrientationFused;
      fused[2] = ((float)(fused[2] - (this.vOrientationFused[2] > 3.141592653589793D ? 2.0D * 3.141592653589793D : 0.0D)));
    } else {
      this.vOrientationFused[2] = (this.filterCoefficient * this.vOrientationGyroscope[2] + oneMinusCoeff * this.vOrientationAccelMag[2]);
    }
    this.rmGyroscope = this.getRotationMatrixFromOrientation(this.vOrientationFused);
    System.arraycopy(this.vOrientationFused, 0, this.vOrientationGyroscope, 0, 3);
  }

  /**
   * Converts the current angular rate into a delta rotation quaternion over dT. Normalizing the
   * axis is skipped when the rate is tiny, and then sin(theta/2) is about zero. At 1 rad/s and dT
   * = 0.01, theta/2 = 0.005.
   */
  private void getRotationVectorFromGyro() {
    float axisX = this.vGyroscope[0];
    float axisY = this.vGyroscope[1];
    float axisZ = this.vGyroscope[2];
    this.omegaMagnitude = ((float)Math.sqrt(Math.pow(axisX, 2.0D) + Math.pow(axisY, 2.0D) + Math.pow(axisZ, 2.0D)));
    if (this.omegaMagnitude > 1.0E-09F)
    {
      axisX /= this.omegaMagnitude;
      axisY /= this.omegaMagnitude;
      axisZ /= this.omegaMagnitude;
    }
    this.thetaOverTwo = (this.omegaMagnitude * this.dT / 2.0F);
    this.sinThetaOverTwo = ((float)Math.sin(this.thetaOverTwo));
    this.cosThetaOverTwo = ((float)Math.cos(this.thetaOverTwo));
    this.vDeltaGyroscope[0] = (this.sinThetaOverTwo * axisX);
    this.vDeltaGyroscope[1] = (this.sinThetaOverTwo * axisY);
    this.vDeltaGyroscope[2] = (this.sinThetaOverTwo * axisZ);
    this.vDeltaGyroscope[3] = this.cosThetaOverTwo;
    // The same delta, with w negated, premultiplies each accumulator whose flag is set. The update
    // happens under that accumulator's lock, because the pose methods copy the accumulators under
    // the same locks.
    if (this._bPoseSmoothing){
      this._deltaQuaternion.setX(this.vDeltaGyroscope[0]);
      this._deltaQuaternion.setY(this.vDeltaGyroscope[1]);
      this._deltaQuaternion.setZ(this.vDeltaGyroscope[2]);
      this._deltaQuaternion.setW(-this.cosThetaOverTwo);
      synchronized (_smoothLock) {
        this._deltaQuaternion.multiplyByQuat(this._quatRi, this._quatRi);
      }
    }
    if (_bStartImuTracking){
      this._deltaQuaternion.setX(this.vDeltaGyroscope[0]);
      this._deltaQuaternion.setY(this.vDeltaGyroscope[1]);
      this._deltaQuaternion.setZ(this.vDeltaGyroscope[2]);
      this._deltaQuaternion.setW(-this.cosThetaOverTwo);
      synchronized (_antiLostLock) {
        this._deltaQuaternion.multiplyByQuat(this._quatRi2, this._quatRi2);
      }
      Log.d("imufilter","imu_cT_c_cw:\t _deltaQuaternion:"+ this._deltaQuaternion.toString() + "\t _quatRi2:" + _quatRi2.toString());
    }
    // The delta is also applied to rmGyroscope, and the gyro angles are re-read from it for the
    // next fusion.
    SensorManager.getRotationMatrixFromVector(this.rmDeltaGyroscope, this.vDeltaGyroscope);
    this.rmGyroscope = this.matrixMultiplication(this.rmGyroscope, this.rmDeltaGyroscope);
    SensorManager.getOrientation(this.rmGyroscope, this.vOrientationGyroscope);
  }

  /**
   * Rebuilds a row-major rotation from azimuth (index 0, about z), pitch (index 1, about x) and
   * roll (index 2, about y), multiplied as Z*(X*Y).
   */
  private float[] getRotationMatrixFromOrientation(float[] orientation) {
    float[] xMatrix = new float[9];
    float[] yMatrix = new float[9];
    float[] zMatrix = new float[9];
    float sinX = (float)Math.sin(orientation[1]);
    float cosX = (float)Math.cos(orientation[1]);
    float sinY = (float)Math.sin(orientation[2]);
    float cosY = (float)Math.cos(orientation[2]);
    float sinZ = (float)Math.sin(orientation[0]);
    float cosZ = (float)Math.cos(orientation[0]);
    xMatrix[0] = 1.0F;
    xMatrix[1] = 0.0F;
    xMatrix[2] = 0.0F;
    xMatrix[3] = 0.0F;
    xMatrix[4] = cosX;
    xMatrix[5] = sinX;
    xMatrix[6] = 0.0F;
    xMatrix[7] = (-sinX);
    xMatrix[8] = cosX;
    yMatrix[0] = cosY;
    yMatrix[1] = 0.0F;
    yMatrix[2] = sinY;
    yMatrix[3] = 0.0F;
    yMatrix[4] = 1.0F;
    yMatrix[5] = 0.0F;
    yMatrix[6] = (-sinY);
    yMatrix[7] = 0.0F;
    yMatrix[8] = cosY;
    zMatrix[0] = cosZ;
    zMatrix[1] = sinZ;
    zMatrix[2] = 0.0F;
    zMatrix[3] = (-sinZ);
    zMatrix[4] = cosZ;
    zMatrix[5] = 0.0F;
    zMatrix[6] = 0.0F;
    zMatrix[7] = 0.0F;
    zMatrix[8] = 1.0F;
    zMatrix = this.matrixMultiplication(zMatrix, this.matrixMultiplication(xMatrix, yMatrix));
    return zMatrix;
  }

  /**
   * Row-major 3x3 product left*right into a new array; neither input is modified.
   */
  private float[] matrixMultiplication(float[] left, float[] right)
  {
    float[] result = new float[9];

    result[0] = (left[0] * right[0] + left[1] * right[3] + left[2] * right[6]);
    result[1] = (left[0] * right[1] + left[1] * right[4] + left[2] * right[7]);
    result[2] = (left[0] * right[2] + left[1] * right[5] + left[2] * right[8]);
    result[3] = (left[3] * right[0] + left[4] * right[3] + left[5] * right[6]);
    result[4] = (left[3] * right[1] + left[4] * right[4] + left[5] * right[7]);
    result[5] = (left[3] * right[2] + left[4] * right[5] + left[5] * right[8]);
    result[6] = (left[6] * right[0] + left[7] * right[3] + left[8] * right[6]);
    result[7] = (left[6] * right[1] + left[7] * right[4] + left[8] * right[7]);
    result[8] = (left[6] * right[2] + left[7] * right[5] + left[8] * right[8]);

    return result;
  }

  /**
   * Per-component moving average whose window length adapts to the measured sample rate.
   */
  public class MeanFilterSmoothing {
    private float timeConstant = 1.0F;
    private float startTime = 0.0F;
    private float timestamp = 0.0F;
    private float hz = 0.0F;
    private int filterWindow = 20;
    private int count = 0;
    private ArrayList<LinkedList<Number>> dataLists = new ArrayList();
    private boolean dataInit = false;

    public MeanFilterSmoothing() {}

    public float[] addSamples(float[] samples) {
      if (this.startTime == 0.0F) {
        this.startTime = System.nanoTime();
      }
      this.timestamp = System.nanoTime();
      // The rate is the count of earlier calls divided by the seconds since the first call, and
      // the window is that rate times the time constant. For example, 100 calls over 1 s with a
      // constant of 0.2 gives a window of 20 samples.
      this.hz = (this.count++ / ((this.timestamp - this.startTime) / 1.0E9F));
      this.filterWindow = ((int)(this.hz * this.timeConstant));
      int i = 0;
      while (i < samples.length) {
        // The per-component lists are created only during the first call, so later calls must not
        // pass more components than the first one did.
        if (!this.dataInit) {
          this.dataLists.add(new LinkedList());
        }
        this.dataLists.get(i).addLast(Float.valueOf(samples[i]));
        // A single removal per call means the list shrinks by at most one when the window narrows.
        if (this.dataLists.get(i).size() > this.filterWindow) {
          this.dataLists.get(i).removeFirst();
        }
        i++;
      }
      this.dataInit = true;
      samples = new float[this.dataLists.size()];
      i = 0;
      while (i < this.dataLists.size()) {
        samples[i] = this.getMean(this.dataLists.get(i));
        i++;
      }
      return samples;
    }

    public void reset() {
      this.startTime = 0.0F;
      this.timestamp = 0.0F;
      this.count = 0;
      this.hz = 0.0F;
    }

    public void setTimeConstant(float time) {
      this.timeConstant = time;
    }

    /**
     * Returns the arithmetic mean, or 0 for an empty list, because the division is skipped when
     * the count is zero.
     */
    private float getMean(List<Number> list) {
      float sum = 0.0F;
      float count = 0.0F;
      for (int i = 0; i < list.size(); i++) {
        sum += list.get(i).floatValue();
        count += 1.0F;
      }
      if (count != 0.0F) {
        sum /= count;
      }
      return sum;
    }
  }
}
