/*
 * Draws 2D feature points as fixed-size, single-color GL points over the view. glUpdate takes
 * points in camera-image pixels and, under mBufferLock, maps them to normalized device coordinates
 * that match how the image is cropped to the viewport. It stores them in a direct buffer, and
 * glDraw uploads that to one GL buffer object when flagged dirty. onViewportChanged must supply a
 * positive size before points are accepted, and glInit must run before glDraw. The matrix passed
 * to glDraw is not used, since the points are already in screen space.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.tar.Frame;
import com.tencent.tar.camera.ImageFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLFeaturePoints implements IGLRenderObject {

    private int mProgram, mPositionHandle, mColorHandle, mPointSizeHandle;
    /**
     * Count of valid points in mVertexAttribBuffer, at most MAX_NUM_OF_POINTS; read and written
     * only under mBufferLock.
     */
    private int mNumOfPoints;

    private static final int COORDINATE_COMPONENTS_NUM = 2;
    private static final int VERTEX_ATTRIB_STRIDE = COORDINATE_COMPONENTS_NUM * 4; // 4 for bytes per float
    private static final int COORDINATE_OFFSET = 0;

    /**
     * Caps the direct buffer at 1000 points × 2 floats × 4 bytes = 8000 bytes; input points beyond
     * that are dropped.
     */
    private static final int MAX_NUM_OF_POINTS = 1000;

    private int[] mVertexBufferObjects;
    private FloatBuffer mVertexAttribBuffer;
    private Object mBufferLock = new Object();
    /**
     * Dirty means new coordinates wait in the client buffer for upload; mFeaturesUpdated records
     * whether the latest update had any points, and glDraw draws nothing while it is false.
     */
    private AtomicBoolean mVertexAttribDirty = new AtomicBoolean(true);
    private AtomicBoolean mFeaturesUpdated = new AtomicBoolean(false);

    private static final float[] POINT_COLOR = {1,1,0,};
    private float[] mColor = POINT_COLOR;
    /**
     * Last width and height from onViewportChanged, guarded by its own monitor; zero until the
     * first call.
     */
    private float[] mViewportSize = new float[2];

    private float mPointSize = 7.0f;

    /**
     * Sets z to -0.99 so points sit near the front of the clip volume, and takes point size from
     * an attribute that glDraw sets as a constant.
     */
    private static final String VERTEX_SHADER_CODE =
            "attribute vec4 vPosition;"
                    + "attribute vec4 vColor;"
                    + "attribute float sPointSize;"
                    + "varying vec4 _vColor;"
                    + "void main() {"
                    + "  _vColor = vColor;"
                    + "  gl_Position = vec4(vPosition.xy, -0.99, 1.0);"
                    + "  gl_PointSize = sPointSize;"
                    + "}";

    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;"
                    + "varying vec4 _vColor;"
                    + "void main() {"
                    + "  gl_FragColor = _vColor;"
                    + "}";

    public GLFeaturePoints() {
        mVertexAttribBuffer = ByteBuffer.allocateDirect(MAX_NUM_OF_POINTS * COORDINATE_COMPONENTS_NUM * 4 /*sizeof(float)*/)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    @Override
    public void glInit(Context context) {
        mProgram = GLHelper.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mColorHandle = GLES20.glGetAttribLocation(mProgram, "vColor");
        mPointSizeHandle = GLES20.glGetAttribLocation(mProgram, "sPointSize");

        if (mVertexBufferObjects == null) {
            mVertexBufferObjects = new int[1];
            GLES20.glGenBuffers(1, mVertexBufferObjects, 0);
        }
    }

    @Override
    public void glDraw(float[] projectionAndViewMat) {
        // Once an update arrives with no points nothing is drawn, though the earlier points remain
        // in the buffer.
        if (mFeaturesUpdated.get() == false) {
            return;
        }

        int actualNumOfPoints = getNumOfPoints();
        // The upload returns the count read under the same lock as the data, so the draw count
        // matches what was uploaded.
        if (mVertexAttribDirty.get()) {
            //Load vertex attribute buffer (COORDS)
            actualNumOfPoints = reloadVertexAttrib();
        }

        GLES20.glUseProgram(mProgram);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, COORDINATE_COMPONENTS_NUM, GLES20.GL_FLOAT, false,
                VERTEX_ATTRIB_STRIDE, COORDINATE_OFFSET);
        // With these arrays disabled the shader reads the constants set here; glVertexAttrib3fv
        // leaves alpha at 1, so points are opaque.
        GLES20.glDisableVertexAttribArray(mColorHandle);
        GLES20.glVertexAttrib3fv(mColorHandle, mColor, 0);
        GLES20.glDisableVertexAttribArray(mPointSizeHandle);
        GLES20.glVertexAttrib1f(mPointSizeHandle, mPointSize);

        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, actualNumOfPoints);

        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    /**
     * Before using this interface, make sure that image and feature points are in the same coordinate system.
     * @param imgWidth width of the camera image in pixels
     * @param imgHeight height of the camera image in pixels
     * @param pointsData interleaved x, y pixel coordinates; converted in place to GL coordinates
     */
    public void glUpdate(int imgWidth, int imgHeight, float[] pointsData) {

        boolean hasFeaturePoints = pointsData != null && pointsData.length > 0;
        // Acts as set(hasFeaturePoints): when the flag already holds the new value the compare
        // fails and nothing changes.
        mFeaturesUpdated.compareAndSet(!hasFeaturePoints, hasFeaturePoints);

        //Load vertex attribute buffer (COORDS)
        if (hasFeaturePoints) {

            float surfaceWidth = 0, surfaceHeight = 0;
            synchronized (mViewportSize) {
                surfaceWidth = mViewportSize[0];
                surfaceHeight = mViewportSize[1];
            }

            // Until the viewport size is known, points are neither converted nor stored, and the
            // previously uploaded points stay in use.
            if (surfaceHeight <= 0 || surfaceWidth <= 0) {
                return;
            }

            synchronized (mBufferLock) {

                mNumOfPoints = Math.min(MAX_NUM_OF_POINTS, pointsData.length / 2);

                float leftMargin = 0, bottomMargin = 0;
                // The image fills the surface and is cropped on one axis; a 640×480 image on a
                // 1080×1920 surface gives ratio 1.778, and 640 × 1.778 ≥ 480, so leftMargin = (640
                // − 270)/2 = 185.
                float surfaceRatio = surfaceHeight / surfaceWidth;
                if (imgWidth * surfaceRatio < imgHeight) {
                     bottomMargin = (imgHeight - imgWidth * surfaceRatio) / 2;
                } else {
                    leftMargin = (float) (imgWidth - imgHeight / surfaceRatio) / 2;
                }

                // x maps the visible span to -1..1 (185 → -1, 455 → 1 in that example); y is
                // flipped, so row bottomMargin maps to 1 at the top and imgHeight − bottomMargin
                // to -1.
                for (int i = 0; i < mNumOfPoints; ++i) {
                    //transfer the point cloud coordinates from camera pixels to openGL's
                    pointsData[i * 2 + 0] = (pointsData[i * 2 + 0] - leftMargin) * 2 / (imgWidth - leftMargin * 2) - 1;
                    pointsData[i * 2 + 1] = -2 * (pointsData[i * 2 + 1] - bottomMargin) / (imgHeight - bottomMargin * 2) + 1;
                }
                mVertexAttribBuffer.position(0);
                mVertexAttribBuffer.put(pointsData, 0, mNumOfPoints * 2);
                // Flags the buffer for upload on the next glDraw; it stays set if already set.
                mVertexAttribDirty.compareAndSet(false, true);
            }
        }
    }

    @Override
    public void glUpdate(Frame frame) {
        boolean hasFeaturePoints = frame != null
                && frame.getDebugInfo() != null
                && frame.getDebugInfo().featurePoints != null
                && frame.getDebugInfo().featurePoints.capacity() > 0;
        mFeaturesUpdated.compareAndSet(!hasFeaturePoints, hasFeaturePoints);

        //Load vertex attribute buffer (COORDS)
        if (hasFeaturePoints) {
            ImageFrame imgFrame = frame.getImage();
            // Passes the frame's feature-point array with the image size, so the points must be in
            // that image's pixel coordinates.
            glUpdate(imgFrame.getWidth(), imgFrame.getHeight(), frame.getDebugInfo().featurePoints.array());
        }
    }

    private int reloadVertexAttrib() {
        synchronized (mBufferLock) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
            mVertexAttribBuffer.position(0);
            // Uploads only the first mNumOfPoints × 2 floats, then unbinds; glDraw binds the
            // buffer again itself.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mNumOfPoints * COORDINATE_COMPONENTS_NUM * 4 /*sizeof(float)*/,
                    mVertexAttribBuffer, GLES20.GL_DYNAMIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            return mNumOfPoints;
        }
    }

    private int getNumOfPoints() {
        synchronized (mBufferLock) {
            return mNumOfPoints;
        }
    }

    @Override
    public void onViewportChanged(int left, int top, int width, int height) {
        synchronized (mViewportSize) {
            mViewportSize[0] = width;
            mViewportSize[1] = height;
        }
    }

    /**
     *
     * @param color float array of size 3, [0-1] RGB
     */
    public void setColor(float[] color) {
        // Stored by reference without copying, so later changes to the caller's array change the
        // drawn color.
        mColor = color;
    }

}
