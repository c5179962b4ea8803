/*
 * Frame holds one tracking snapshot per camera image: the display pose, an optional point cloud,
 * detected planes, cloud recognitions, a light estimate and debug data. Each static factory first
 * calls createNoCameraImageYetFrame to fill safe-to-read defaults and then overwrites only the
 * fields its input provides. The getters hand these fields back as they are, and the hit-test
 * methods forward to the owning Session.
 */
package com.tencent.tar;

import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.tencent.tar.camera.ImageFrame;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.jni.TARMarkerlessNative;
import com.tencent.tar.markerless.DebugInfo;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Frame {
  private static final String TAG = Frame.class.getSimpleName();

  public enum PoseSource {
    FROM_MARKER,
    FROM_FACE_RECO,
    FROM_PURE_IMU,
    FROM_SLAM
  }

  public interface HitTestCallback {

    void onHit(boolean hitting, List<HitResult> hitResults);
  }

  /**
   * Indicates whether the pose is valid; that is, whether the pose matrix is known or estimated.
   */
  public enum TrackingState {
    /**
     * Indicates that the pose matrix is valid.
     */
    TRACKING,

    /**
     * Indicates that the pose matrix is not valid.
     *
     * <p>This may indicate that there is not yet a valid pose, or that the current pose cannot
     * currently be determined.
     */
    NOT_TRACKING,
  }

  /**
   * Shared empty defaults, so the list getters never return null. Every frame without data of that
   * kind points at the same instance.
   */
  static final ArrayList<Anchor> ANCHORS_EMPTY_LIST = new ArrayList<>();
  static final ArrayList<Plane> PLANES_EMPTY_LIST = new ArrayList<>();
  static final ArrayList<ARRecognition> AR_RECOGNITION_EMPTY_LIST = new ArrayList<>();

  Session session;
  ImageFrame image;
  long timestamp;
  PointCloud pointCloud;
  StatefulPose pointCloudPose;
  ArrayList<Plane> planes = PLANES_EMPTY_LIST;
  ArrayList<Anchor> updatedAnchors = ANCHORS_EMPTY_LIST;
  ArrayList<Plane> updatedPlanes = PLANES_EMPTY_LIST;

  ArrayList<ARRecognition> recognitions = AR_RECOGNITION_EMPTY_LIST;
  StatefulPose displayPose;
  boolean viewGeometryChanged;
  int displayRotation;
  LightEstimate lightEstimate;

  DebugInfo debugInfo;
  /**
   * Stays -1 unless fromNativeResult receives a non-null SlamResult, in which case it takes that
   * result's error code.
   */
  int resultCode = -1;
  PoseSource poseSource;

  public int getResultCode() {
    return resultCode;
  }

  /**
   * Writes the inverse of the camera pose as 16 floats starting at offset; this depends on
   * displayPose being set, as every factory here does.
   */
  public void getViewMatrix(float[] result, int offset) {
    getPose().inverse().toMatrix(result, offset);
  }

  public boolean isDisplayRotationChanged() {
    return viewGeometryChanged;
  }

  /**
   * Both conditions must hold: a missing pose and a pose whose state is not valid both report
   * NOT_TRACKING.
   */
  public TrackingState getTrackingState() {
    return (displayPose != null && displayPose.isValid())
            ? TrackingState.TRACKING
            : TrackingState.NOT_TRACKING;
  }

  public Pose getPose() {
    return (displayPose != null ? displayPose.pose : null);
  }

  @NonNull
  public LightEstimate getLightEstimate() {
    // Every factory here sets lightEstimate (at least to the invalid estimate), so this throw is
    // reached only by a Frame created some other way.
    if (lightEstimate == null) {
      throw new IllegalStateException("Lighting is not enabled.");
    }
    return lightEstimate;
  }

  public PointCloud getPointCloud() {
    return pointCloud;
  }

  /**
   * pointCloudPose is set only together with pointCloud in the SLAM factory; check getPointCloud()
   * for null before calling this.
   */
  public Pose getPointCloudPose() {
    return pointCloudPose.pose;
  }

  /**
   * Converts both poses to 16-float matrices and lets the session run the hit test with them,
   * returning its list directly.
   */
  public List<HitResult> hitTest(float x, float y, Pose viewPose, Pose projectionPose) {
    float[] viewMatrix = new float[16];
    float[] projectionMatrix = new float[16];
    viewPose.toMatrix(viewMatrix, 0);
    projectionPose.toMatrix(projectionMatrix, 0);
    return session.hitTest(x, y, viewMatrix, projectionMatrix);
  }

  public void hitTest(float x, float y, HitTestCallback hitTestCallback) {
    session.hitTest(x, y, hitTestCallback);
  }

  /**
   * MotionEvent.getX/getY give the coordinates of the first pointer, so multi-touch gestures are
   * tested at that pointer only.
   */
  public void hitTest(MotionEvent event, HitTestCallback hitTestCallback) {
    hitTest(event.getX(), event.getY(), hitTestCallback);
  }

  public long getTimestamp() {
    return timestamp;
  }

  public ImageFrame getImage() {
    return image;
  }

  public Collection<Anchor> getUpdatedAnchors() {
    return (Collection<Anchor>) updatedAnchors;
  }

  public Collection<Plane> getUpdatedPlanes() {
    return (Collection<Plane>) updatedPlanes;
  }

  public Collection<ARRecognition> getRecognitions() {
    return (Collection<ARRecognition>) recognitions;
  }

  public DebugInfo getDebugInfo() {
    return this.debugInfo;
  }

  public PoseSource getPoseSource() {
    return this.poseSource;
  }

  /**
   * The defaults are an identity pose in UNKNOWN state, display rotation -1, an invalid light
   * estimate, no point cloud, empty lists, a null image and a null pose source.
   */
  static Frame createNoCameraImageYetFrame(Session session) {
    Frame frame = new Frame();
    frame.session = session;
    frame.timestamp = 0;
    frame.displayPose = new StatefulPose(Pose.IDENTITY, StatefulPose.State.UNKNOWN);
    frame.displayRotation = -1;
    frame.viewGeometryChanged = false;
    frame.lightEstimate = LightEstimate.createInvalid();
    frame.pointCloud = null;
    frame.pointCloudPose = null;
    frame.planes = PLANES_EMPTY_LIST;
    frame.updatedAnchors = ANCHORS_EMPTY_LIST;
    frame.updatedPlanes = PLANES_EMPTY_LIST;

    frame.image = null;
    frame.debugInfo = null;
    // image must be set outside
    return frame;
  }

  public static Frame fromPose(Pose cloudPose, PoseSource poseSource, ImageFrame image, Session session) {
    Frame frame = createNoCameraImageYetFrame(session);
    frame.image = image;
    // Mutates the StatefulPose created by the defaults rather than replacing it, so the pose
    // becomes VALID without a new object.
    frame.displayPose.pose = cloudPose;
    frame.displayPose.state = StatefulPose.State.VALID;
    frame.poseSource = poseSource;
    return frame;
  }

  public static Frame fromNativeResult(List<ARRecognition> recognitions, PoseSource poseSource, ImageFrame image, Session session) {
    Frame frame = createNoCameraImageYetFrame(session);
    // Copies only a non-empty list; for a null or empty input the frame keeps the shared empty
    // list.
    if (recognitions != null && recognitions.size() > 0) {
      frame.recognitions = new ArrayList<ARRecognition>();
      frame.recognitions.addAll(recognitions);
    }
    frame.image = image;
    // light estimate
    frame.lightEstimate = new LightEstimate(true, image.getLightEstimate());
    frame.poseSource = poseSource;
    return frame;
  }

  public static Frame fromNativeResult(TARMarkerlessNative.SlamResult result, ImageFrame image, Session session) {
    Frame frame = createNoCameraImageYetFrame(session);
    // Only error code 0 fills pose, timestamp, cloud, planes and recognitions. On any other code
    // the frame keeps the identity UNKNOWN pose, timestamp 0 and a null pose source.
    if (result != null && result.getErrorCode() == 0) {
      frame.displayPose = new StatefulPose(Pose.fromTarMatrix(result.getPoseMatrix()), result.getErrorCode());
      frame.timestamp = image.getCallbackTime();

      // point cloud data
      if (result.getPointCloud() != null && result.getPointCloud().length > 0) {
        FloatBuffer fb = FloatBuffer.wrap(result.getPointCloud());
        frame.pointCloud = new PointCloud(fb, image.getCallbackTime());
        // The point cloud pose is the same object as the display pose, not a copy.
        frame.pointCloudPose = frame.displayPose;
      }
      // plane data
      List<TARMarkerlessNative.SlamResult.PlaneData> planes = result.getPlanes();
      if (planes != null && planes.size() > 0) {
        frame.planes = new ArrayList<Plane>();

        for (TARMarkerlessNative.SlamResult.PlaneData plane : planes) {
          // Extents are fixed at 1×1; the native boundary becomes the polygon, and the 16-float
          // anchor matrix is also copied into mvpMatrix by the loop below.
          Plane p = new Plane(Pose.fromTarMatrix(plane.anchor), 1.0f, 1.0f, plane.boundary);
          frame.planes.add(p);

          for (int i = 0; i < 4 * 4; ++i) {
            p.mvpMatrix[i] = plane.anchor[i];
          }
        }

        // updatedPlanes is the same list object as planes, so every detected plane is reported as
        // updated.
        frame.updatedPlanes = frame.planes;
      }

      // recognitions data
      frame.recognitions = new ArrayList<ARRecognition>();
      // Always replaces the shared empty list with a fresh one, even when the native result has no
      // recognitions.
      frame.recognitions.addAll(result.getCloudRecognitions());
      frame.poseSource = PoseSource.FROM_SLAM;
    }
    frame.image = image;
    // light estimate
    frame.lightEstimate = new LightEstimate(true, image.getLightEstimate());
    // debug
    frame.debugInfo = new DebugInfo();
    if (result != null) {
      frame.resultCode = result.getErrorCode();
      if (result.getAllMapPoints() != null) {
        FloatBuffer fb = FloatBuffer.wrap(result.getAllMapPoints());
        PointCloud vv = new PointCloud(fb, image.getCallbackTime());
        frame.debugInfo.allMapPoints = vv;
      }
      if (result.getInitMatched() != null) {
        FloatBuffer fb = FloatBuffer.wrap(result.getInitMatched());
        frame.debugInfo.initMatchedPoints = fb;
      }
      if (result.getFeaturePoints() != null) {
        FloatBuffer fb = FloatBuffer.wrap(result.getFeaturePoints());
        frame.debugInfo.featurePoints = fb;
      }
      frame.debugInfo.nativeInitTime = result.getNativeInitTime();
      frame.debugInfo.nativeFirstPlaneTime = result.getNativeFirstPlaneTime();
      frame.debugInfo.keyframeSize = result.getKeyFramesSize();
      frame.debugInfo.mapPointSize = result.getMapPointsSize();
      // Relies on frame.image having been assigned above.
      frame.debugInfo.timestamp = frame.image.getCallbackTime();
      frame.debugInfo.trackStatus = result.getErrorCode();
      frame.debugInfo.planeStatus = result.getPlaneStatusCode();
      frame.debugInfo.recognitionBounds = result.getRecognitionBounds();
    }

    return frame;
  }
}
