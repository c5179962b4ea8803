/*
 * Holds the session's anchor map and plane list behind a single lock. removeAnchors and reset mark
 * whatever they drop, so app code still holding those objects can tell they are gone. updatePlanes
 * matches incoming planes to stored ones by list index alone, updating the stored object at that
 * index or appending a new one.
 */
package com.tencent.tar;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the session's anchors and the persistent plane objects. The tracker reports its planes
 * afresh on every frame, in a stable order, so the plane at index i keeps internal id i and the
 * same Plane object for as long as it is reported. All methods are synchronized because frames
 * arrive on the tracker thread while the app adds and removes anchors.
 */
class AnchorManager {
  /**
   * LinkedHashMap keeps anchors in creation order, so the returned lists are ordered oldest first.
   */
  private final Map<Integer, Anchor> mAnchors = new LinkedHashMap<>();
  private final ArrayList<Plane> mPlanes = new ArrayList<>();
  /**
   * Ids start at 1 and are never reused, not even after a removal or reset.
   */
  private int mNextAnchorId = 1;

  /**
   * One manager per session.
   */
  AnchorManager(Session session) {
  }

  synchronized Anchor addAnchor(Pose pose, double frameSecond, int priority) {
    Anchor anchor = new Anchor(mNextAnchorId++, pose, frameSecond, priority);
    mAnchors.put(anchor.getId(), anchor);
    return anchor;
  }

  /**
   * Removed anchors are marked STOPPED_TRACKING.
   */
  synchronized void removeAnchors(Collection<Anchor> anchors) {
    for (Anchor anchor : anchors) {
      // Removal is by id. An anchor that is already gone makes remove return null and is left
      // untouched, so a duplicate in the collection is marked only once.
      if (mAnchors.remove(anchor.getId()) != null) {
        anchor.setTrackingState(Anchor.TrackingState.STOPPED_TRACKING);
      }
    }
  }

  /**
   * A new list on each call.
   */
  synchronized ArrayList<Anchor> getAllAnchors() {
    return new ArrayList<>(mAnchors.values());
  }

  /**
   * Anchors are fixed in world space, so every live anchor is current on every frame. Returns a new
   * list.
   */
  synchronized ArrayList<Anchor> updateAnchors() {
    return new ArrayList<>(mAnchors.values());
  }

  /**
   * Merges the planes of a new frame into the persistent planes and returns the ones this frame
   * updated (a new list). Planes no longer reported are kept but marked NOT_CURRENTLY_TRACKING.
   */
  synchronized ArrayList<Plane> updatePlanes(ArrayList<Plane> framePlanes) {
    ArrayList<Plane> updated = new ArrayList<>();
    // One timestamp in seconds, taken from the boot clock, for the whole frame; for example, 2.5e9
    // ns becomes 2.5 s.
    double timestamp = SystemClock.elapsedRealtimeNanos() * 1e-9;
    // A null frame counts as zero planes, so every stored plane is then marked as not currently
    // tracked.
    int count = framePlanes == null ? 0 : framePlanes.size();
    for (int i = 0; i < count; i++) {
      Plane incoming = framePlanes.get(i);
      // The incoming object gets the same index as the stored plane it feeds.
      incoming.internalPlaneId = i;
      Plane plane;
      if (i < mPlanes.size()) {
        plane = mPlanes.get(i);
        // Both update calls receive the same centre pose: the extents go in through
        // updatePlaneData and the polygon through updatePlane.
        plane.updatePlaneData(incoming.getCenterPose(), incoming.getExtentX(), incoming.getExtentZ());
        plane.updatePlane(incoming.getCenterPose(), incoming.getPlanePolygon(), timestamp);
      } else {
        plane = new Plane(incoming.getCenterPose(), incoming.getExtentX(), incoming.getExtentZ(),
            incoming.getPlanePolygon());
        plane.internalPlaneId = i;
        plane.updatePlane(incoming.getCenterPose(), incoming.getPlanePolygon(), timestamp);
        mPlanes.add(plane);
      }
      // The copy uses the stored plane's full matrix length, so the incoming matrix must be at
      // least that long.
      System.arraycopy(incoming.mvpMatrix, 0, plane.mvpMatrix, 0, plane.mvpMatrix.length);
      plane.setTrackingState(Plane.TrackingState.TRACKING);
      updated.add(plane);
    }
    // Example: with 5 stored planes and a frame of 3, indexes 3 and 4 keep their objects and data
    // but become NOT_CURRENTLY_TRACKING. A later frame with 5 planes brings them back as TRACKING.
    for (int i = count; i < mPlanes.size(); i++) {
      mPlanes.get(i).setTrackingState(Plane.TrackingState.NOT_CURRENTLY_TRACKING);
    }
    return updated;
  }

  /**
   * A new list on each call.
   */
  synchronized Collection<Plane> getAllPlanes() {
    return new ArrayList<>(mPlanes);
  }

  /**
   * Drops all anchors and planes; the old ones are marked STOPPED_TRACKING.
   */
  synchronized void reset() {
    for (Anchor anchor : mAnchors.values()) {
      anchor.setTrackingState(Anchor.TrackingState.STOPPED_TRACKING);
    }
    mAnchors.clear();
    // Planes are marked before the list is cleared, so holders see STOPPED_TRACKING. The next
    // frame creates new Plane objects starting from index 0.
    for (Plane plane : mPlanes) {
      plane.setTrackingState(Plane.TrackingState.STOPPED_TRACKING);
    }
    mPlanes.clear();
  }
}
