/*
 * Draws a 3D point set as GL_POINTS transformed by the caller's MVP matrix. glUpdate fills a
 * GLPointCloud with either the frame's point cloud or the debug list of all map points, chosen by
 * the PointType given at construction. glDraw asks that object to upload into the single vertex
 * buffer object made in glInit and draws the count it returns. Color and point size come from the
 * GLPointCloud as constant attributes rather than per-vertex arrays. glInit must run on the GL
 * thread before glDraw.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.tar.Frame;

public class GLMapPoints implements IGLRenderObject {
    private static final String VERTEX_SHADER_CODE = "" +
            "uniform mat4 uMVPMatrix;" +
            "attribute vec4 vPosition;" +
            "attribute vec4 vColor;" +
            "attribute float sPointSize;" +
            "varying vec4 _vColor;" +
            "void main() {" +
            "  _vColor = vColor;" +
            "  gl_Position = uMVPMatrix * vec4(vPosition.xyz, 1.0);" +
            "  gl_PointSize = sPointSize;" +
            "}";

    private static final String FRAGMENT_SHADER_CODE = "" +
            "precision mediump float;" +
            "varying vec4 _vColor;" +
            "void main() {" +
            "  gl_FragColor = _vColor;" +
            "}";

    /**
     * Three position floats per vertex, tightly packed, giving a 12-byte stride.
     */
    public static final int COORDINATE_COMPONENTS_NUM = 3;
    public static final int VERTEX_ATTRIB_STRIDE = COORDINATE_COMPONENTS_NUM * 4;
    public static final int COORDINATE_OFFSET = 0;


    private int mMVPMatrixHandle;
    private int mProgram;

    private int mPositionHandle;
    private int mColorHandle;
    private int mPointSizeHandle;

    private int[] mVertexBufferObjects;

    private GLPointCloud mTrackedPoints;
    /**
     * Stays POINT_CLOUD when the no-argument constructor is used.
     */
    private PointType mPointType = PointType.POINT_CLOUD;

    public GLMapPoints(PointType type) {
        mTrackedPoints = new GLPointCloud();
        mPointType = type;
    }

    public GLMapPoints() {
        mTrackedPoints = new GLPointCloud();
    }

    @Override
    public void glInit(Context context) {
        mProgram = GLHelper.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mColorHandle = GLES20.glGetAttribLocation(mProgram, "vColor");
        mPointSizeHandle = GLES20.glGetAttribLocation(mProgram, "sPointSize");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");


        if (mVertexBufferObjects == null) {
            mVertexBufferObjects = new int[1];
            GLES20.glGenBuffers(1, mVertexBufferObjects, COORDINATE_OFFSET);
        }
    }

    @Override
    public void glDraw(float[] mvpMatrix) {
        // Without a matrix the points cannot be placed, so nothing is drawn.
        if (mvpMatrix == null) {
            return;
        }

        GLES20.glUseProgram(mProgram);

        // Receives the buffer name, and its return value becomes the vertex count for glDrawArrays
        // below.
        int vertexCount = mTrackedPoints.uploadVertexAttrib(mVertexBufferObjects[0]);

        //position
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
        GLES20.glEnableVertexAttribArray(mPositionHandle);   //enable corresponding handle
        // Must follow the bind, because the pointer call records whichever array buffer is bound
        // at that moment.
        GLES20.glVertexAttribPointer(mPositionHandle, COORDINATE_COMPONENTS_NUM, GLES20.GL_FLOAT, false,
                VERTEX_ATTRIB_STRIDE, COORDINATE_OFFSET);
        //color
        GLES20.glDisableVertexAttribArray(mColorHandle);
        // With the array disabled, every vertex reads this constant; only three components are
        // given, so the fourth (alpha) is 1.
        GLES20.glVertexAttrib3fv(mColorHandle, mTrackedPoints.getColor(), 0);

        //point size
        GLES20.glDisableVertexAttribArray(mPointSizeHandle);
        // Same technique for size: one constant value serves every point.
        GLES20.glVertexAttrib1f(mPointSizeHandle, mTrackedPoints.getPointSize());

        //mvp
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, vertexCount);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void onViewportChanged(int x, int y, int width, int height) {
    }

    @Override
    public void glUpdate(Frame frame) {
        // Only the source that matches mPointType is read; when that source is absent, no update
        // call is made for this frame.
        if (mPointType == PointType.POINT_CLOUD
                && frame.getPointCloud() != null) {
            mTrackedPoints.updateAttribBuffer(frame.getPointCloud());
        }

        if (mPointType == PointType.ALL_MAP_POINTS
                && frame.getDebugInfo() != null
                && frame.getDebugInfo().allMapPoints != null) {
            mTrackedPoints.updateAttribBuffer(frame.getDebugInfo().allMapPoints);
        }
    }

    /**
     * Forwards to the GLPointCloud, whose color glDraw reads back on every draw.
     */
    public void setColor(float[] color) {
        mTrackedPoints.setColor(color);
    }

    /**
     * Forwards to the GLPointCloud, whose point size glDraw reads back on every draw.
     */
    public void setPointSize(float pointSize) {
        mTrackedPoints.setPointSize(pointSize);
    }

    public void reset() {
        mTrackedPoints.reset();
    }

    /**
     * Selects which Frame data glUpdate reads: the tracked point cloud or the debug list of all
     * map points.
     */
    public enum PointType {
        POINT_CLOUD,
        ALL_MAP_POINTS
    }
}
