/*
 * Declares what an anchor bound to a tracked object exposes: its current pose, whether both sides
 * are being tracked, and the plain Anchor behind it.
 */
package com.tencent.tar;

/**
 * An anchor bound to something the tracker follows (for example a plane), whose pose may be refined
 * as that thing is tracked.
 */
public interface AttachAnchor {
  /**
   * Whether the anchor and what it is attached to are both tracked right now.
   */
  boolean isTracking();

  /**
   * The current pose of the attached anchor.
   */
  Pose getPose();

  Anchor getAnchor();
}
