package com.tencent.tar;

import com.tencent.tar.jni.TARMarkerlessNative;

import java.nio.FloatBuffer;

/**
 * An Anchor that is Attached to the scene's ground.
 */
public class PlaneAttachment implements AttachAnchor {
  private static final String TAG = "PlaneAttachment";
  private final boolean mbFakePlane;
  private final Plane mPlane;
  private final Anchor mAnchor;

  public PlaneAttachment(Plane plane, Anchor anchor) {
    mAnchor = anchor;
    // A null plane gets a fake 2x2 square with corners at ±1, matching its extents of 2. The
    // anchor must be non-null.
    if (plane == null) {
      // No plane given: build a fake 2x2 plane around the anchor pose.
      mPlane = new Plane(anchor.getPose(), 2.0f, 2.0f, FloatBuffer.wrap(new float[]{
              -1, -1, 1, -1, 1, 1, -1, 1
      }));
      mbFakePlane = true;
    } else {
      //real plane
      mPlane = plane;
      mbFakePlane = false;
    }
  }

  /**
   * Whether or not the plane this anchor is attached to is currently tracked.
   */
  @Override
  public boolean isTracking() {
    // Both the anchor and the plane must be tracking.
    return mAnchor.getTrackingState() == Anchor.TrackingState.TRACKING && (mPlane == null || mPlane.getTrackingState() == Plane.TrackingState.TRACKING);
  }

  @Override
  public Pose getPose() {
    Pose pose = mAnchor.getPose();
    // The native call writes back into anchorTransform, and the result is stored in the anchor.
    // Each call can therefore move the anchor.
    if (mPlane != null && !mbFakePlane) {// Only a real plane updates the anchor pose natively.
      float[] anchorTransform = new float[16];
      pose.toMatrix(anchorTransform, 0);
      TARMarkerlessNative.tarUpdateAnchorPose(99998, mPlane.internalPlaneId, anchorTransform);
      mAnchor.setPose(Pose.fromTarMatrix(anchorTransform));
      pose = mAnchor.getPose();
    }
    return pose;
  }

  @Override
  public Anchor getAnchor() {
    return mAnchor;
  }

  public Plane getPlane() {
    return mPlane;
  }
}
