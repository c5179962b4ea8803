/*
 * Draws 2D line segments, given in source-image pixels, as a flat overlay over the camera view.
 * glUpdate takes matched point pairs from a Frame and converts them to normalized device
 * coordinates using a center crop fitted to the viewport. It stages the result in a native float
 * buffer under mBufferLock. glDraw copies the staged floats into one vertex buffer object while
 * the dirty flag is set, then draws them as GL_LINES. The locks let glUpdate and glDraw run on
 * different threads, but glInit must run on the GL thread first.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.tar.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLLines implements IGLRenderObject {
    private static final String TAG = "GLLines";

    /**
     * Byte distance between consecutive vertices: two floats of four bytes each, matching
     * COORDS_PER_VERTEX.
     */
    private final int VertexStride = 8;

    /**
     * The shader applies no matrix and fixes depth at -0.99, so positions must already be in
     * normalized device coordinates.
     */
    private static final String VertexShaderCode = "" +
            "attribute vec4 vPosition;" +
            "attribute float sPointSize;" +
            "void main() {" +
            "  gl_Position = vec4(vPosition.xy, -0.99, 1.0);" +
            "  gl_PointSize = sPointSize;" +
            "}";

    private static final String FragmentShaderCode = "" +
            "precision mediump float;" +
            "uniform vec4 vColor;" +
            "void main() {" +
            "  gl_FragColor = vColor;" +
            "}";

    private static final int COORDS_PER_VERTEX = 2;
    private static final float POINT_SIZE = 15.0f;
    private final static float[] POINT_COLOR = {0.365f, 0.678f, 0.886f, 1.0f};

    /**
     * Caps the staged lines; each line takes four floats (two x,y endpoints), so the staging
     * buffer holds 1600 floats.
     */
    private static final int MAX_NUM_OF_LINES = 400;
    private static final int COORDINATE_OFFSET = 0;

    protected int mProgram;

    private int[] mVertexBufferObjects;

    protected int mPositionHandle;
    protected int mColorHandle;
    protected int mPointSizeHandle;

    /**
     * Guards mNumOfLines and mVertexAttribBuffer together, so the count glDraw uses belongs to the
     * same update as the staged floats.
     */
    private final Object mBufferLock = new Object();
    private int mNumOfLines;

    private float[] mViewportSize = new float[2];

    private FloatBuffer mVertexAttribBuffer;
    /**
     * Holds whether the last update carried any points; glDraw skips drawing entirely while it is
     * false.
     */
    private AtomicBoolean mFeaturesUpdated = new AtomicBoolean(false);
    /**
     * Set after new floats are staged, so glDraw uploads them to the vertex buffer object before
     * drawing.
     */
    private AtomicBoolean mVertexAttribDirty = new AtomicBoolean(true);

    @Override
    public void glInit(Context context) {
        // 6400 bytes: 400 lines, 2 endpoints, 2 floats each, 4 bytes per float; native order lets
        // GL read the direct buffer as written.
        mVertexAttribBuffer = ByteBuffer.allocateDirect(MAX_NUM_OF_LINES * 2 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mProgram = GLHelper.createProgram(VertexShaderCode, FragmentShaderCode);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mColorHandle = GLES20.glGetUniformLocation(mProgram, "vColor");
        mPointSizeHandle = GLES20.glGetAttribLocation(mProgram, "sPointSize");

        // The buffer name is generated only once, so a repeated glInit reuses the same vertex
        // buffer object.
        if (mVertexBufferObjects == null) {
            mVertexBufferObjects = new int[1];
            GLES20.glGenBuffers(1, mVertexBufferObjects, COORDINATE_OFFSET);
        }
    }

    @Override
    public void glDraw(float[] mvpMatrix) {
        //draw lines
        if (mFeaturesUpdated.get()) {
            int numOfLines = getNumOfLines();
            // The upload returns the count read under the same lock as the data, so the draw count
            // matches what was just uploaded.
            if (mVertexAttribDirty.get()) {
                numOfLines = reloadVertexAttrib();
            }
            GLES20.glUseProgram(mProgram);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            // Must follow the bind above, because the pointer call records whichever array buffer
            // is bound at that moment.
            GLES20.glVertexAttribPointer(mPositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false,
                    VertexStride, COORDINATE_OFFSET);
            GLES20.glUniform4fv(mColorHandle, 1, POINT_COLOR, 0);
            GLES20.glLineWidth(5.0f);
            // Each line contributes two vertices; with 3 lines this draws vertices 0 to 5 as pairs
            // (0,1), (2,3), (4,5).
            GLES20.glDrawArrays(GLES20.GL_LINES, COORDINATE_OFFSET, numOfLines * 2);
            GLES20.glDisableVertexAttribArray(mPositionHandle);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }
    }

    @Override
    public void onViewportChanged(int x, int y, int width, int height) {
        synchronized (mViewportSize) {
            mViewportSize[0] = width;
            mViewportSize[1] = height;
        }
    }

    @Override
    public void glUpdate(Frame frame) {
        // Matched points and image size can only be read when all four parts are present.
        boolean ready = frame != null
                && frame.getDebugInfo() != null
                && frame.getDebugInfo().initMatchedPoints != null
                && frame.getImage() != null;

        if (ready) {
            glUpdate(frame.getImage().getWidth(), frame.getImage().getHeight(), frame.getDebugInfo().initMatchedPoints.array());
        } else {
            // Without points, an empty array clears the feature flag; image size falls back to 0
            // when there is no image.
            boolean hasImage = frame != null && frame.getImage() != null;
            glUpdate(hasImage ? frame.getImage().getWidth() : 0, hasImage ? frame.getImage().getHeight() : 0, new float[]{});
        }
    }

    private void glUpdate(int srcWidth, int srcHeight, float[] linePoints) {
        // Sets the flag to whether points exist: with points it flips false to true, with an empty
        // array it flips true to false, and an unchanged state leaves it as is.
        mFeaturesUpdated.compareAndSet(linePoints == null || linePoints.length <= 0, linePoints != null && linePoints.length > 0);
        float viewportWidth, viewportHeight;
        synchronized (mViewportSize) {
            viewportWidth = mViewportSize[0];
            viewportHeight = mViewportSize[1];
        }

        // Until a positive viewport size is known there is no aspect ratio to fit, so nothing is
        // staged and the previous staged data stays.
        if (viewportHeight <= 0 || viewportWidth <= 0) {
            return;
        }

        synchronized (mBufferLock) {
            float widthPxl = srcWidth;
            float heightPxl = srcHeight;
            // Four floats per line, capped at MAX_NUM_OF_LINES; 10 floats give 2 lines and the
            // trailing 2 floats are ignored.
            mNumOfLines = Math.min(MAX_NUM_OF_LINES, linePoints.length / 4);
            float marginPxlForX = 0, marginPxlForY = 0;
            // Crops whichever image axis overflows the viewport's aspect ratio. Example: viewport
            // 1080x1920 and image 640x480 give 1920/1080*640 = 1138, not less than 480, so
            // marginPxlForX = (640 - 480/1.778)/2 = 185, leaving 270 visible pixels across.
            if (viewportHeight / viewportWidth * srcWidth < srcHeight) {
                marginPxlForY = (heightPxl - viewportHeight / viewportWidth * widthPxl) / 2;
            } else {
                marginPxlForX = (widthPxl - heightPxl / (viewportHeight / viewportWidth)) / 2;
            }
            // map image pixel coordinates (minus letterbox margins) to normalized device coordinates
            for (int i = 0; i < mNumOfLines; ++i) {
                // Overwrites the given array in place; y is negated because image rows grow
                // downward while NDC y grows upward. In the example x=185 maps to -1, x=455 to +1,
                // y=0 to +1 and y=480 to -1; points inside the cropped margins land outside
                // [-1,1].
                linePoints[i*4] =   (linePoints[i * 4    ] - marginPxlForX) * 2 / (widthPxl  - 2 * marginPxlForX) - 1;
                linePoints[i*4+1] = -(linePoints[i * 4 + 1] - marginPxlForY) * 2 / (heightPxl - 2 * marginPxlForY) + 1;
                linePoints[i*4+2] = (linePoints[i * 4 + 2] - marginPxlForX) * 2 / (widthPxl  - 2 * marginPxlForX) - 1;
                linePoints[i*4+3] = -(linePoints[i * 4 + 3] - marginPxlForY) * 2 / (heightPxl - 2 * marginPxlForY) + 1;
            }

            // put writes from the current position, so it is reset to 0 first; the line cap keeps
            // 4 floats per line within the 1600-float capacity.
            mVertexAttribBuffer.position(0);
            mVertexAttribBuffer.put(linePoints, 0, mNumOfLines * 4);
            mVertexAttribDirty.compareAndSet(false, true);
        }

    }

    /**
     * Runs on the GL thread; the position is rewound because put left it at the end, and
     * mNumOfLines * 16 bytes are uploaded.
     */
    private int reloadVertexAttrib() {
        synchronized (mBufferLock) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
            mVertexAttribBuffer.position(0);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mNumOfLines * 2 * 2 * 4, mVertexAttribBuffer, GLES20.GL_DYNAMIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            return mNumOfLines;
        }
    }

    private int getNumOfLines() {
        synchronized (mBufferLock) {
            return mNumOfLines;
        }
    }

}
