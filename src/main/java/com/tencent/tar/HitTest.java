/*
 * Static geometry helpers for hit tests: moving a ray between coordinate frames, intersecting a
 * world ray with each tracked plane, and picking the point-cloud point closest in angle to a ray.
 * The plane and cloud helpers both rewind their FloatBuffer before reading and again in a finally
 * block, so callers always get the buffer back at position 0. The debugFormat methods print
 * geometry as Java source literals, and SortHitResultByDistance orders hit results nearest first.
 */
package com.tencent.tar;

import android.text.TextUtils;

import com.tencent.tar.markerless.Quaternion;
import com.tencent.tar.markerless.Ray;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

/**
 * Collision math functions.
 */
class HitTest {
  /**
   * The origin gets the full transform, while the direction is only rotated, so the direction
   * keeps its length and ray parameters t mean the same in both frames.
   */
  static Ray transformRay(Pose transformation, Ray ray) {
    float[] v = new float[]{ray.origin.x, ray.origin.y, ray.origin.z};
    float[] d = new float[]{ray.direction.x, ray.direction.y, ray.direction.z};
    float[] vWorld = new float[3];
    float[] dWorld = new float[3];
    transformation.transformPoint(v, 0, vWorld, 0);
    transformation.rotateVector(d, 0, dWorld, 0);
    return new Ray(new Vector3f(vWorld), new Vector3f(dWorld));
  }

  /**
   * Polygon is a flat list of (x, z) pairs. A point on an edge counts as inside, because only a
   * strictly greater cross term rejects it. The winding matters: for the square
   * (-1,1),(1,1),(1,-1),(-1,-1) the point (0,0) passes every edge, but in the reverse order the
   * first edge gives 0 > -2 and returns false.
   */
  static boolean isPointInConvexPolygon2d(FloatBuffer polygon, Vector2f point) {
    // Checks every edge of the polygon by computing the cross product of (A-B)x(B-P).
    // If no cross product is > 0 then it's inside.
    ((Buffer) polygon).rewind();
    // An odd float count cannot form pairs, and fewer than 6 floats gives fewer than three
    // vertices; both throw instead of returning a result.
    if (polygon.remaining() % 2 != 0) {
      throw new RuntimeException(String.format(
          "Polygon must have an even number of floating point entries; polygon.remaining()=%d",
          polygon.remaining()));
    }
    if (polygon.remaining() < 6) {
      throw new RuntimeException(String.format(
          "Polygon must have at least three vertices; polygon.remaining()=%d",
          polygon.remaining()));
    }
    try {
      Vector2f v0 = new Vector2f();
      Vector2f v1 = new Vector2f();
      Vector2f diff1 = new Vector2f();
      Vector2f diff2 = new Vector2f();

      // Get last vertex in v0.
      ((Buffer) polygon).position(polygon.limit() - 2);
      v0.set(polygon.get(), polygon.get());
      ((Buffer) polygon).rewind();

      while (polygon.remaining() > 0) {
        // Get the next vertex in v1.
        v1.set(polygon.get(), polygon.get());

        // Compute the cross product of (A-B)x(B-P).
        diff1.sub(v1, v0);
        diff2.sub(point, v0);
        if (diff1.x * diff2.y > diff2.x * diff1.y) {
          return false; // Point is exterior to this edge; return false right away.
        }

        // v1 becomes v0, and we'll pull in the next v1.
        v0.set(v1);
      }
    } finally {
      ((Buffer) polygon).rewind();
    }

    return true;
  }

  /**
   * Each tracked plane is tested in its own frame, where the plane is local y = 0. A hit is added
   * for every plane the ray crosses in front of its origin within the full extents, unsorted.
   */
  static void appendPlaneHitResults(Ray worldRay, ArrayList<Plane> planes,
                                      ArrayList<HitResult> resultsOut) {
    float[] direction = new float[3];
    float[] origin = new float[3];
    worldRay.direction.get(direction);
    worldRay.origin.get(origin);
    float[] dir = new float[3];
    float[] off = new float[3];
    float[] hitPoint = new float[3];
    float[] hitVec = new float[3];
    float[] hitRot = new float[4];
    for (Plane plane : planes) {
      if (plane.getTrackingState() != Plane.TrackingState.TRACKING) continue;

      Pose planeTworld = plane.getCenterPose();
      Pose worldTplane = planeTworld.inverse();

      worldTplane.rotateVector(direction, 0, dir, 0);
      worldTplane.transformPoint(origin, 0, off, 0);

      // Solves off.y + t·dir.y = 0. Example: origin 2 above the plane with dir (0,-1,0) gives t =
      // 2. When dir.y is 0, t is infinite, and the extent check below drops the plane; it is NaN
      // if the origin also lies in the plane.
      float t = -off[1] / dir[1];

      if (t < 0 || Float.isNaN(t)) continue;

      // Intersection point in plane coordinates.
      hitPoint[0] = off[0] + dir[0] * t;
      hitPoint[1] = off[1] + dir[1] * t;
      hitPoint[2] = off[2] + dir[2] * t;
      // Check distance from the hit point to the plane center against the extents
      final float dx = Math.abs(hitPoint[0]);
      final float dz = Math.abs(hitPoint[2]);
      // Hits up to the full extent are kept, but only those within half the extent set
      // hitWithinExtents. So for extentX 1.0, dx = 0.7 is reported with both flags false.
      if ((dx > plane.getExtentX()) || (dz > plane.getExtentZ())) continue;

      // The hit was within the extent space of the plane, but we will still want to determine
      // if the hit was within the polygon.
      final boolean hitWithinExtents =
              dx <= .5f * plane.getExtentX() && dz <= .5f * plane.getExtentZ();
      // Without a polygon the in-polygon flag just mirrors hitWithinExtents; the polygon test runs
      // only inside the half extents.
      boolean isHitInPolygon = hitWithinExtents;
      FloatBuffer polygon = plane.getPlanePolygon();
      if (hitWithinExtents && polygon != null) {
        Vector2f intersection2D = new Vector2f(hitPoint[0], hitPoint[2]);
        isHitInPolygon = isPointInConvexPolygon2d(polygon, intersection2D);
      }

      // Intersection point in world coordinates.
      hitVec[0] = origin[0] + direction[0] * t;
      hitVec[1] = origin[1] + direction[1] * t;
      hitVec[2] = origin[2] + direction[2] * t;
      planeTworld.getRotationQuaternion(hitRot, 0);
      // For horizontal planes the hit keeps the plane normal as Y and turns X perpendicular to the
      // ray. When the ray is within the 0.001 cross-length threshold of the normal, the plane's
      // own rotation from above is used instead.
      if (plane.getType() == Plane.Type.HORIZONTAL_UPWARD_FACING
              || plane.getType() == Plane.Type.HORIZONTAL_DOWNWARD_FACING) {
        Vector3f planeUp = new Vector3f(planeTworld.getYAxis());
        Vector3f xAxis = new Vector3f();
        xAxis.cross(worldRay.direction, planeUp);
        float xAxisLen = xAxis.length();
        if (xAxisLen > MIN_CROSS_LENGTH) {
          xAxis.scale(1.0f / xAxisLen);
          Vector3f zAxis = new Vector3f();
          zAxis.cross(xAxis, planeUp);
          float[] mRotation3x3 = new float[]{
                  xAxis.x, xAxis.y, xAxis.z,
                  planeUp.x, planeUp.y, planeUp.z,
                  zAxis.x, zAxis.y, zAxis.z,
          };
          Quaternion quaternion = Quaternion.fromMatrix(mRotation3x3, 0, 3);
          quaternion.getValues(hitRot, 0);
        }
      }

      Pose pose = new Pose(hitVec, hitRot);
      // The ray origin lies on the front side when it is above the plane along the plane's local Y
      // axis.
      boolean isHitOnFrontSideOfPlane = off[1] > 0;
      resultsOut.add(new PlaneHitResult(
              pose,
              t, // Distance.
              plane,
              isHitOnFrontSideOfPlane,
              hitWithinExtents,
              isHitInPolygon));
    }
  }

  /**
   * Points are stored as 4 floats, of which only the first three are read. The winner is the point
   * with the largest t/|v| at or above cos 5°, which is the smallest angle to a unit direction.
   * Example: ray along -Z and a point at (0,0,-10) give t = 10 and |v| = 10, so dot = 1 and the
   * point is chosen. Returns null when no point qualifies.
   */
  static PointCloudHitResult hitNearestPoint(Ray ray, PointCloud pointCloud, Pose cloudPose) {
    Ray cloudRay = transformRay(cloudPose.inverse(), ray);
    FloatBuffer points = pointCloud.getPoints();
    ((Buffer) points).rewind();
    if (points.remaining() % 4 != 0) {
      throw new RuntimeException(String.format(
          "Point cloud length must be a multiple of 4; points.remaining()=%s",
          points.remaining()));
    }
    try {
      float bestT = 0;
      int indexMax = -1;
      float bestDot = 0;
      Vector3f v = new Vector3f();
      // index counts floats, so indexMax is a float offset: the third point gives 8, not 2.
      for (int index = 0, end = points.limit(); index < end; index += 4) {
        v.set(points.get(), points.get(), points.get());
        points.get();
        v.sub(cloudRay.origin);
        float t = cloudRay.direction.dot(v);
        if (t >= 0) {
          // A point exactly at the ray origin gives 0/0 = NaN, which fails both comparisons, so
          // that point is skipped.
          float dot = t / v.length();
          if (dot >= MIN_HIT_COS_ANGLE && dot > bestDot) {
            indexMax = index;
            bestT = t;
            bestDot = dot;
          }
        }
      }
      if (indexMax < 0) {
        return null;
      }
      // The hit position is rebuilt along the world ray at bestT. This matches the cloud-frame t
      // only because transformRay keeps the direction length.
      v.set(ray.direction);
      v.scale(bestT);
      v.add(ray.origin);

      Vector3f zAxis = new Vector3f();
      // The orientation keeps world Y up and turns the other axes toward the ray. A nearly
      // vertical ray falls back to the X axis to avoid dividing by a near-zero length.
      zAxis.cross(ray.direction, UNIT_Y);
      float len = zAxis.length();
      if (len < MIN_CROSS_LENGTH) {
        zAxis.set(1, 0, 0);
      } else {
        zAxis.scale(1.0f / len);
      }
      Vector3f xAxis = new Vector3f();
      xAxis.cross(zAxis, UNIT_Y);
      float[] mRotation3x3 = new float[]{
              zAxis.x, zAxis.y, zAxis.z,
              UNIT_Y.x, UNIT_Y.y, UNIT_Y.z,
              xAxis.x, xAxis.y, xAxis.z
      };
      Quaternion rotation = Quaternion.fromMatrix(mRotation3x3, 0, 3);

      float[] hitTranslation = new float[]{v.x, v.y, v.z};
      float[] hitRotation = new float[4];
      rotation.getValues(hitRotation, 0);
      Pose pose = new Pose(hitTranslation, hitRotation);
      return new PointCloudHitResult(
              pose,
              bestT, // Distance.
              pointCloud,
              cloudPose,
              indexMax);
    } finally {
      ((Buffer) points).rewind();
    }
  }

  /**
   * Example: {1.5, 2.0} becomes "new float[] {1.5f, 2.0f}". An empty array becomes "new float[]
   * {}" with no trailing f.
   */
  static String debugFormat(float[] x) {
    String formatted = Arrays.toString(x)
            .replace(", ", "f, ")
            .replace("[", "{")
            .replace("]", x.length > 0 ? "f}" : "}");
    return String.format(Locale.ENGLISH, "new float[] %s", formatted);
  }

  static String debugFormat(Pose x) {
    float[] translation = new float[3];
    float[] rotation = new float[4];
    x.getTranslation(translation, 0);
    x.getRotationQuaternion(rotation, 0);
    return String.format(Locale.ENGLISH, "new Pose(%s, %s)",
            debugFormat(translation), debugFormat(rotation));
  }

  static String debugFormat(Vector2f x) {
    return String.format(Locale.ENGLISH, "new Vector2f(%ff, %ff)", x.x, x.y);
  }

  static String debugFormat(Vector3f x) {
    return String.format(Locale.ENGLISH, "new Vector3f(%ff, %ff, %ff)", x.x, x.y, x.z);
  }

  static String debugFormat(Ray x) {
    return String.format(Locale.ENGLISH, "new Ray(%s, %s)", debugFormat(x.origin),
            debugFormat(x.direction));
  }

  static String debugFormatPlanes(List<Plane> planes) {
    ArrayList<String> parts = new ArrayList<String>();
    for (Plane plane : planes) {
      parts.add(String.format(Locale.ENGLISH, "new Plane(%s, %ff, %ff)",
              debugFormat(plane.getCenterPose()),
              plane.getExtentX(),
              plane.getExtentZ()));
    }
    return TextUtils.join(", ", parts);
  }

  static String debugFormatHits(List<HitResult> hits) {
    ArrayList<String> parts = new ArrayList<String>();
    for (HitResult hit : hits) {
      // Only plane hits are printed; any other HitResult subtype is left out of the string.
      if (hit instanceof PlaneHitResult) {
        PlaneHitResult phr = (PlaneHitResult) hit;
        parts.add(String.format(Locale.ENGLISH, "{%s, %ff, %s, %s, %s}",
                debugFormat(phr.getHitPose()),
                phr.getDistance(),
                phr.isHitOnFrontFace(),
                phr.isHitInExtents(),
                phr.isHitInPolygon()));
      }
    }
    return TextUtils.join(", ", parts);
  }

  static String debugFormatHitResults(List<Plane> planes, Ray worldRay,
                                      List<HitResult> nativeHitResults) {
    return String.format(
            "Hit test: planes={%s}, worldRay={%s}, hits={%s}",
            debugFormatPlanes(planes),
            debugFormat(worldRay),
            debugFormatHits(nativeHitResults));
  }

  static class SortHitResultByDistance implements Comparator<HitResult> {
    @Override
    public int compare(HitResult a, HitResult b) {
      float distanceA = a.getDistance();
      float distanceB = b.getDistance();
      // Uses the sign instead of casting the difference, because (int)(0.3f) would be 0 and would
      // make unequal distances compare as equal.
      return (int) Math.signum(distanceA - distanceB);
    }
  }

  private static final float MIN_CROSS_LENGTH = .001f;
  private static final Vector3f UNIT_Y = new Vector3f(0.0f, 1.0f, 0.0f);
  /**
   * A point must lie within 5 degrees of the ray; cos 5° is about 0.996.
   */
  private static final float MIN_HIT_COS_ANGLE = (float) Math.cos(Math.toRadians(5.0));
  private static final String TAG = HitTest.class.getSimpleName();
}
