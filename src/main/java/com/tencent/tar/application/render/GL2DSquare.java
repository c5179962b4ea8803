/*
 * Draws each recognition bounding rect carried in a frame's debug info as a colored line loop over
 * the camera view. glUpdate takes the rect list and the camera image size from the latest frame.
 * For each rect, glDraw maps a copy of its corners to clip space in updateRect, uploads them to
 * one vertex buffer and draws a four-point loop. glInit must run on the GL thread before any draw,
 * and onViewportChanged must supply the viewport size that the cropping math divides by.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.tencent.tar.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class GL2DSquare implements IGLRenderObject {
    /**
     * No matrix is applied: the xy from the buffer is already in clip space, and z is fixed at
     * -0.99 so the outline sits near the front of the depth range.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 vColor;\n" +
                    "attribute vec4 vPosition;\n" +
                    "varying vec4 _vColor;\n" +
                    "void main() {\n" +
                    "   _vColor = vColor;\n" +
                    "" +
                    "   gl_Position = vec4(vPosition.xy, -0.99, 1);\n" +
                    "}";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "varying vec4 _vColor;\n" +
                    "void main() {\n" +
                    "   gl_FragColor = _vColor;\n" +
                    "}";

    private static final int POINT_STRIDE = 2;
    private static final int POINTS_NUMBER = 4;
    private static final int LINE_WIDTH = 4;


    private int mProgram;
    private int mColorHandler;
    private int mPositionHandler;
    private float[] mViewportSize = new float[2];
    private int[] mImageSize = new int[2];

    private List<float[]> mAllRects;

    /**
     * Direct, native-order buffer of 2 * 4 = 8 floats (32 bytes), refilled for every rect before
     * upload.
     */
    private FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(POINT_STRIDE * POINTS_NUMBER * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    private FloatBuffer mRectBuffer;
    private float[] mColor = new float[4];

    private static final int[] SQUARE_COLORS_RGBA = {
            0xFFFFFFFF,
            0xF44336FF,
            0xE91E63ff,
            0x9C27B0FF,
            0x673AB7FF,
            0x3F51B5FF,
            0x2196F3FF,
            0x03A9F4FF,
            0x00BCD4FF,
            0x009688FF,
            0x4CAF50FF,
            0x8BC34AFF,
            0xCDDC39FF,
            0xFFEB3BFF,
            0xFFC107FF,
            0xFF9800FF,
    };


    /**
     * The index picks the outline color. The assert only runs when assertions are enabled;
     * otherwise an index outside 0..15 fails at the array lookup.
     */
    public GL2DSquare(int index) {
        assert index < SQUARE_COLORS_RGBA.length;
        colorRgbaToFloat(mColor, SQUARE_COLORS_RGBA[index]);
    }

    @Override
    public void glInit(Context context) {
        mProgram = GLHelper.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        assert mProgram > 0;
        mColorHandler = GLES20.glGetAttribLocation(mProgram, "vColor");
        mPositionHandler = GLES20.glGetAttribLocation(mProgram, "vPosition");
        // The vertex buffer is generated only once, so a repeated glInit reuses it, while the
        // program and attribute locations are fetched again.
        if (mVertexBufferObjs == null) {
            mVertexBufferObjs = new int[1];
            GLES20.glGenBuffers(1, mVertexBufferObjs, 0);
        }

    }

    private int[] mVertexBufferObjs;

    private void glDraw() {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjs[0]);
        GLES20.glEnableVertexAttribArray(mPositionHandler);

        GLES20.glVertexAttribPointer(mPositionHandler, POINT_STRIDE, GLES20.GL_FLOAT, false, POINT_STRIDE * 4, 0);


        // Color comes from a constant attribute value rather than the buffer; glVertexAttrib3fv
        // sets RGB and leaves alpha at its default of 1.0.
        GLES20.glDisableVertexAttribArray(mColorHandler);
        GLES20.glVertexAttrib3fv(mColorHandler, mColor, 0);

        GLES20.glLineWidth(LINE_WIDTH);
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, POINTS_NUMBER);
        GLES20.glDisableVertexAttribArray(mPositionHandler);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

    }

    @Override
    public void glDraw(float[] mvpMatrix) {
        // mvpMatrix is not used. Nothing is drawn until glUpdate has supplied a non-empty list.
        if (mAllRects != null && mAllRects.size() != 0) {
            GLES20.glUseProgram(mProgram);
            for (float[] rect : mAllRects) {
                // updateRect rewrites its array in place, so the clone keeps the frame's own rect
                // values unchanged across redraws.
                updateRect(rect.clone(), mImageSize[0], mImageSize[1]);
                glDraw();
            }
        }
    }

    @Override
    public void onViewportChanged(int left, int top, int width, int height) {
        mViewportSize[0] = width;
        mViewportSize[1] = height;
    }


    // Maps the normalized rect corners to clip space, compensating for the part of the image cropped by the viewport.
    private void updateRect(float[] rect, int ih, int iw) {

        // When the viewport is not taller than it is wide, the two image dimensions are swapped so
        // that they pair with the viewport's width and height.
        boolean horizontal = mViewportSize[0] < mViewportSize[1];
        if (!horizontal) {
            int iTmp = iw;
            iw = ih;
            ih = iTmp;
        }

        // rw and rh are the image-to-viewport scales per axis, and the larger one selects the axis
        // to scale by ratio. Example: iw 480, ih 640 and viewport 1080x1920 give rw 0.444 > rh
        // 0.333. Then cropped = (360 - 480) / 2 = -60 and ratio = 600 / 480 = 1.25, so a corner x
        // of 0.9 becomes 0.4 * 1.25 * 2 = 1.0.
        float rw = iw * 1.0f / mViewportSize[0];
        float rh = ih * 1.0f / mViewportSize[1];
        if (rw > rh) {
            float cropped = (rh * mViewportSize[0] - iw) / 2;
            float ratio = (iw - cropped * 2) / iw;
            Log.d("Session", "rw > rh cropped = " + cropped + ", ratio = " + ratio);

            for (int i = 0; i < POINTS_NUMBER; i++) {
                int x = i * POINT_STRIDE + 0;
                int y = i * POINT_STRIDE + 1;
                rect[x] = (rect[x] - 0.5f) * ratio * 2;
                // Subtracting 0.5 and doubling maps 0..1 to -1..1, and the sign flip turns
                // downward image y into upward clip y; for example, y 0.1 becomes 0.8.
                rect[y] = -(rect[y] - 0.5f) * 2;
            }
        } else {
            float cropped = (rw * mViewportSize[1] - ih) / 2;
            float ratio = (ih - cropped * 2) / ih;
            Log.d("Session", "rw <= rh cropped = " + cropped + ", ratio = " + ratio);
            for (int i = 0; i < POINTS_NUMBER; i++) {
                int x = i * POINT_STRIDE + 0;
                int y = i * POINT_STRIDE + 1;
                rect[x] = (rect[x] - 0.5f) * 2;
                rect[y] = -(rect[y] - 0.5f) * ratio * 2;
            }

        }

        mVertexBuffer.position(0);
        mVertexBuffer.put(rect, 0, POINT_STRIDE * POINTS_NUMBER);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjs[0]);
        mVertexBuffer.position(0);
        // Uploads all 32 bytes with GL_DYNAMIC_DRAW, replacing the previous rect just before
        // glDraw binds the buffer and draws it.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mVertexBuffer.capacity() * 4, mVertexBuffer, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }


    @Override
    public void glUpdate(Frame lastFrame) {
        // A missing debug info sets the list to null, which makes glDraw draw nothing; the list
        // reference is held, not copied.
        mAllRects = lastFrame.getDebugInfo() == null ? null : lastFrame.getDebugInfo().recognitionBounds;
        mImageSize[0] = lastFrame.getImage().getWidth();
        mImageSize[1] = lastFrame.getImage().getHeight();
    }

    /**
     * Unpacks 0xRRGGBBAA into four floats in 0..1, starting with the high byte; for example,
     * 0xFFFFFFFF gives 1.0 for every channel.
     */
    private static void colorRgbaToFloat(float[] color, int colorValue) {
        color[0] = ((colorValue >> 24) & 0xFF) / 255.0f;
        color[1] = ((colorValue >> 16) & 0xFF) / 255.0f;
        color[2] = ((colorValue >> 8) & 0xFF) / 255.0f;
        color[3] = ((colorValue >> 0) & 0xFF) / 255.0f;
    }

}
