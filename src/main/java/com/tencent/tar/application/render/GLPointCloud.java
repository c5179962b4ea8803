/*
 * Takes point-cloud snapshots from any thread and hands them to the GL thread. updateAttribBuffer
 * and reset write the packed x, y, z floats under mLock and set mDirty. uploadVertexAttrib, under
 * the same lock, copies them into a GL buffer only when mDirty is set and returns the vertex count
 * to draw. Color and point size are plain fields outside the lock.
 */
package com.tencent.tar.application.render;

import android.opengl.GLES20;

import com.tencent.tar.PointCloud;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Vertex data of a point set for GLMapPoints: the x, y, z of each point (3 floats per vertex), with
 * one color and point size. updateAttribBuffer may run off the GL thread; the data reaches the GL
 * buffer in uploadVertexAttrib, on the GL thread.
 */
public class GLPointCloud {
  /**
   * Each input point carries four floats; the fourth, the confidence, is skipped when packing.
   */
  private static final int INPUT_FLOATS_PER_POINT = 4;
  private static final int FLOATS_PER_VERTEX = 3;
  private static final float[] DEFAULT_COLOR = {0.0f, 1.0f, 1.0f};
  private static final float DEFAULT_POINT_SIZE = 5.0f;

  private final Object mLock = new Object();
  private FloatBuffer mVertices = allocate(0);
  private int mVertexCount = 0;
  /**
   * Set by every write, and cleared once the data has reached a GL buffer.
   */
  private boolean mDirty = false;
  private float[] mColor = DEFAULT_COLOR;
  private float mPointSize = DEFAULT_POINT_SIZE;

  /**
   * Takes the points of a point cloud (x, y, z, confidence per point), keeping x, y and z.
   */
  public void updateAttribBuffer(PointCloud pointCloud) {
    // duplicate keeps the caller's buffer position untouched, and rewind reads from its start. For
    // example, 10 floats give 2 points; the trailing partial point is ignored.
    FloatBuffer points = pointCloud.getPoints().duplicate();
    points.rewind();
    int count = points.remaining() / INPUT_FLOATS_PER_POINT;
    synchronized (mLock) {
      // The buffer only grows; otherwise it is reused, so steady frame sizes allocate nothing.
      if (mVertices.capacity() < count * FLOATS_PER_VERTEX) {
        mVertices = allocate(count * FLOATS_PER_VERTEX);
      }
      mVertices.clear();
      for (int i = 0; i < count; i++) {
        mVertices.put(points.get());
        mVertices.put(points.get());
        mVertices.put(points.get());
        points.get();
      }
      // flip sets the limit to count * 3 floats, so the buffer exposes exactly this frame's data.
      mVertices.flip();
      mVertexCount = count;
      mDirty = true;
    }
  }

  /**
   * Uploads the latest points into the buffer object vbo if they changed since the last upload;
   * returns the number of vertices the buffer holds. Call on the GL thread.
   */
  public int uploadVertexAttrib(int vbo) {
    synchronized (mLock) {
      if (mDirty) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbo);
        // The size is in bytes: 100 points give 100 * 3 * 4 = 1200. A count of 0 leaves the GL
        // buffer empty.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertexCount * FLOATS_PER_VERTEX * 4, mVertices,
            GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        mDirty = false;
      }
      return mVertexCount;
    }
  }

  /**
   * Drops the points; the next upload empties the buffer.
   */
  public void reset() {
    synchronized (mLock) {
      mVertices.clear();
      // clear then flip leaves the limit at 0, an empty buffer that keeps its capacity.
      mVertices.flip();
      mVertexCount = 0;
      mDirty = true;
    }
  }

  /**
   * r, g, b; kept by reference.
   */
  public void setColor(float[] color) {
    mColor = color;
  }

  public float[] getColor() {
    return mColor;
  }

  public void setPointSize(float pointSize) {
    mPointSize = pointSize;
  }

  public float getPointSize() {
    return mPointSize;
  }

  private static FloatBuffer allocate(int floats) {
    // At least one float is allocated, so mVertices always exists, even for an empty cloud.
    return ByteBuffer.allocateDirect(Math.max(floats, 1) * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
  }
}
