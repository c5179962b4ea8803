/*
 * Draws a translucent, outlined box and three colored axis lines with OpenGL ES 2.0, placed by a
 * camera matrix passed to each draw. The constructor packs the static vertex and index arrays into
 * native-order direct buffers. glInit compiles the shader program and looks up its locations; on
 * its first call only, it also uploads those buffers into three GL buffer objects. glDraw makes
 * three passes over the one vertex buffer: blended triangle faces, constant-color contour lines,
 * then per-vertex-colored axes with depth testing off. Nothing is drawn until setPause(false), and
 * mScale and mLocalMatrix can change between frames.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.tencent.tar.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public class GLCube implements IGLRenderObject {

    /**
     * Uniform scale applied to each vertex before mLocalMatrix; corners span -0.5..0.5 in x and y
     * and 0..1 in z, so 0.8 yields a box 0.8 units on each side.
     */
    public float mScale = 0.8f;

    private int mProgram, mPositionHandle, mColorHandle, mMVPMatrixHandle;

    /**
     * Model transform between the camera matrix and the scale; glInit resets it to identity, so
     * values written before glInit are lost.
     */
    public float[] mLocalMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];
    private float[] mModelViewMatrix = new float[16];

    /**
     * Number of indices in the axes tail of CUBE_CONTOUR_INDICES: three lines of two indices each.
     */
    private static final int COUNT_FOR_AXES = 6;
    private static final int COORDINATE_COMPONENTS_NUM = 3;
    private static final int COLOR_COMPONENTS_NUM = 4;
    /**
     * Each vertex is 3 position floats followed by 4 RGBA floats, so the stride is 7 × 4 = 28
     * bytes and colors start 12 bytes in.
     */
    private static final int VERTEX_ATTRIB_STRIDE = (COORDINATE_COMPONENTS_NUM + COLOR_COMPONENTS_NUM) * 4; // 4 for bytes per float
    private static final int COORDINATE_OFFSET = 0;
    private static final int COLOR_OFFSET = COORDINATE_COMPONENTS_NUM * 4; // 4 for bytes per float

    private FloatBuffer mVertexAttribBuffer;
    private int[] mVertexBufferObjects;
    /**
     * Twelve interleaved vertices (84 floats, 336 bytes); indices 0 to 7 are box corners and 8 to
     * 11 the axis origin and tips, and the index arrays address them by these positions.
     */
    private static final float[] VERTICES_ATTRIB_DATA = {
            -0.5f, -0.5f, 0.0f,     0.0f, 1.0f, 1.0f, 1.0f, // Far-bottom-left,  cyan
            0.5f, -0.5f, 0.0f,      1.0f, 0.0f, 0.0f, 1.0f, // Far-bottom-right, red
            0.5f, 0.5f, 0.0f,       1.0f, 1.0f, 0.0f, 1.0f, // Far-top-right,    yellow
            -0.5f, 0.5f, 0.0f,      0.0f, 1.0f, 0.0f, 1.0f, // Far-top-left,     green
            -0.5f, -0.5f, 1.0f,     0.0f, 0.0f, 1.0f, 1.0f, // Near-bottom-left, blue
            0.5f, -0.5f, 1.0f,      1.0f, 0.0f, 1.0f, 1.0f, // Near-bottom-right,pink
            0.5f, 0.5f, 1.0f,       1.0f, 1.0f, 1.0f, 1.0f, // Near-top-right,   white
            -0.5f, 0.5f, 1.0f,      0.0f, 1.0f, 1.0f, 1.0f, // Near-top-left,    cyan

            //===========================================
            // axes
            0.0f, 0.0f, 0.0f,       1.0f, 1.0f, 1.0f, 1.0f, // origin of coordinate, white
            1.0f, 0.0f, 0.0f,       1.0f, 0.0f, 0.0f, 1.0f, // x-axis, red
            0.0f, 1.0f, 0.0f,       0.0f, 1.0f, 0.0f, 1.0f, // y-axis, green
            0.0f, 0.0f, 1.0f,       0.0f, 0.0f, 1.0f, 1.0f, // z-axis, blue
    };

    private ByteBuffer mCubeFaceIndexBuffer;
    /**
     * 36 unsigned-byte indices, drawn as 12 triangles with GL_TRIANGLES.
     */
    private static final byte[] CUBE_FACE_INDICES = {
            // front,     left,   top
            0,1,3,      3,1,2,  0,1,4,      4,5,1,   1,2,5,    5,6,2,
            // right,   rear,   bottom
            2,3,6,      6,7,3,  3,7,4,      4,3,0,   4,5,7,    7,6,5,
    };

    private ByteBuffer mCubeContourIndexBuffer;
    /**
     * 54 indices: the first 48 form 24 edges drawn as GL_LINES, and the last COUNT_FOR_AXES join
     * vertex 8 to vertices 9, 10 and 11.
     */
    private static final byte[] CUBE_CONTOUR_INDICES = {
            //front,lines
            0,1,  1,2,  2,3,  3,0,
            //left, lines
            0,1,  1,5,  5,4,  4,0,
            //top,  lines
            1,2,  2,6,  6,5,  5,1,
            //right,lines
            2,3,  3,7,  7,6,  6,2,
            //bottom,lines
            0,3,  3,7,  7,4,  4,0,
            //rear, lines
            4,5,  5,6,  6,7,   7,4,

            //axes
            8,9,  8,10,  8,11,
    };

    /**
     * Opaque RGBA value fed as a constant color attribute while the contour is drawn.
     */
    private static final float[] CONTOUR_COLOR = {0,1,1,1};

    /**
     * Set at the end of glInit; glDraw calls glInit(null) itself while this is still false.
     */
    private boolean mInitialized = false;

    /**
     * Starts true, so glDraw returns early until setPause(false) is called; the atomic flag lets
     * it be changed outside the render call.
     */
    public AtomicBoolean mPause = new AtomicBoolean(true);

    public void setScale(float scale){
        mScale = scale;
    }

    public void setPause(boolean pause) {
        mPause.set(pause);
    }

    /**
     * Passes each vertex color through unchanged and transforms xyz, with w forced to 1, by the
     * single MVP matrix.
     */
    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 uMVPMatrix;"
                    + "attribute vec4 vPosition;"
                    + "attribute vec4 vColor;"
                    + "varying vec4 _vColor;"
                    + "void main() {"
                    + "  _vColor = vColor;"
                    + "  gl_Position = uMVPMatrix * vec4(vPosition.xyz, 1.0);"
                    + "}";

    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;"
                    + "varying vec4 _vColor;"
                    + "void main() {"
                    + "  gl_FragColor = _vColor;"
                    + "}";

  private static final float CONTOUR_LINE_WIDTH = 4.0f;
  private static final float AXIS_LINE_WIDTH = 15.0f;

  /**
   * Byte offset of the axes indices inside the contour buffer: (54 − 6) × 1 byte = 48, used as the
   * start offset of the axes draw.
   */
  private static final int AXIS_INDEX_OFFSET = (CUBE_CONTOUR_INDICES.length - (COUNT_FOR_AXES)) * 1;

  public GLCube() {
        // glBufferData reads from native memory, hence direct native-order buffers; index buffers
        // are rewound after put, the vertex buffer is rewound in glInit.
        mVertexAttribBuffer = ByteBuffer.allocateDirect(VERTICES_ATTRIB_DATA.length * 4 /*sizeof(float)*/)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexAttribBuffer.put(VERTICES_ATTRIB_DATA);

        mCubeFaceIndexBuffer = ByteBuffer.allocateDirect(CUBE_FACE_INDICES.length * 1 /*sizeof(char)*/)
                .order(ByteOrder.nativeOrder());
        mCubeFaceIndexBuffer.put(CUBE_FACE_INDICES);
        mCubeFaceIndexBuffer.position(0);

        mCubeContourIndexBuffer = ByteBuffer.allocateDirect(CUBE_CONTOUR_INDICES.length * 1 /*sizeof(char)*/)
                .order(ByteOrder.nativeOrder());
        mCubeContourIndexBuffer.put(CUBE_CONTOUR_INDICES);
        mCubeContourIndexBuffer.position(0);
    }

    @Override
    public void glInit(Context context) {

        // Program and locations are fetched on every call, but buffer objects are generated only
        // while mVertexBufferObjects is still null.
        mProgram = GLHelper.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "vPosition");
        mColorHandle = GLES20.glGetAttribLocation(mProgram, "vColor");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

        if (mVertexBufferObjects == null) {
            // Slot 0 holds interleaved vertices, slot 1 face indices, slot 2 contour and axis
            // indices; glDraw binds them by these positions.
            mVertexBufferObjects = new int[3];
            GLES20.glGenBuffers(3, mVertexBufferObjects, 0);
            //Load vertex attribute buffer (COORDS + COLORS)
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
            // put() in the constructor left the position at the end, so it is rewound before
            // upload.
            mVertexAttribBuffer.position(0);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, VERTICES_ATTRIB_DATA.length * 4 /*sizeof(float)*/,
                    mVertexAttribBuffer, GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVertexBufferObjects[1]);
            mCubeFaceIndexBuffer.position(0);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, CUBE_FACE_INDICES.length * 1 /*sizeof(char)*/,
                    mCubeFaceIndexBuffer, GLES20.GL_STATIC_DRAW);

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVertexBufferObjects[2]);
            mCubeContourIndexBuffer.position(0);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, CUBE_CONTOUR_INDICES.length * 1 /*sizeof(char)*/,
                    mCubeContourIndexBuffer, GLES20.GL_STATIC_DRAW);

            // Unbinding leaves no buffer bound for other objects that draw in the same context.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        Matrix.setIdentityM(mLocalMatrix, 0);
        mInitialized = true;
    }

  /**
   * Scratch matrix rebuilt from mScale on each draw, so any outside change to it is overwritten.
   */
  public float[] mScaleMatrix = new float[16];

    @Override
    public void glUpdate(Frame frame) {

    }

    @Override
    public void glDraw(float[] cameraPerspectiveRT) {
        if (!mInitialized) {
            // Passes null as the context, which glInit never reads.
            glInit(null);
        }

        // Checked after initialization, so GL resources exist even while paused; a null camera
        // matrix also skips the frame.
        if(mPause.get()){
            return;
        }
        if (cameraPerspectiveRT == null) {
             return ;
        }

        GLES20.glUseProgram(mProgram);

        // With an element buffer bound, the last argument of glDrawElements is a byte offset into
        // it rather than a client pointer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVertexBufferObjects[0]);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVertexBufferObjects[1]);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, COORDINATE_COMPONENTS_NUM, GLES20.GL_FLOAT, false,
                VERTEX_ATTRIB_STRIDE, COORDINATE_OFFSET);
        GLES20.glEnableVertexAttribArray(mColorHandle);
        GLES20.glVertexAttribPointer(mColorHandle, COLOR_COMPONENTS_NUM, GLES20.GL_FLOAT, false,
                VERTEX_ATTRIB_STRIDE, COLOR_OFFSET);

        /**
         * Scale cube by mScale
         */
        Matrix.setIdentityM(mScaleMatrix, 0);
        Matrix.scaleM(mScaleMatrix, 0, mScale, mScale, mScale);

        // MVP = cameraPerspectiveRT × mLocalMatrix × scale, so vertices are scaled first, then
        // placed by the local matrix, then projected by the camera.
        Matrix.multiplyMM(mModelViewMatrix, 0, cameraPerspectiveRT, 0, mLocalMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mModelViewMatrix, 0, mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        /*face surface*/
        GLES20.glEnable(GLES20.GL_BLEND);
        // With constant color 0.4 the result is 0.4 × face color + 0.6 × what is already drawn; a
        // red face over black gives (0.4, 0, 0).
        GLES20.glBlendColor(0.4f,0.4f,0.4f,0.4f);
        GLES20.glBlendFunc(GLES20.GL_CONSTANT_COLOR, GLES20.GL_ONE_MINUS_CONSTANT_COLOR);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, CUBE_FACE_INDICES.length, GLES20.GL_UNSIGNED_BYTE, 0);
        GLES20.glDisable(GLES20.GL_BLEND);

        /*contour*/
        GLES20.glDisableVertexAttribArray(mColorHandle);
        // The color array was just disabled, so the shader reads this constant and every contour
        // line gets CONTOUR_COLOR.
        GLES20.glVertexAttrib4fv(mColorHandle, CONTOUR_COLOR, 0);
        GLES20.glLineWidth(CONTOUR_LINE_WIDTH);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mVertexBufferObjects[2]);

        // Draws only the first 48 indices, leaving the axes tail for the next pass.
        GLES20.glDrawElements(GLES20.GL_LINES, CUBE_CONTOUR_INDICES.length - (COUNT_FOR_AXES), GLES20.GL_UNSIGNED_BYTE, 0);

        /*axes*/
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Depth testing is off so the axes show through the faces, and it is enabled again
        // afterward regardless of its state on entry.
        GLES20.glLineWidth(AXIS_LINE_WIDTH);
        // Re-enabling the color array restores per-vertex colors, so each axis shades from the
        // white origin to red, green or blue.
        GLES20.glEnableVertexAttribArray(mColorHandle);
        GLES20.glDrawElements(GLES20.GL_LINES, COUNT_FOR_AXES, GLES20.GL_UNSIGNED_BYTE, AXIS_INDEX_OFFSET);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Resetting attribute arrays and bindings keeps this object's state out of later draws.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mColorHandle);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void onViewportChanged(int left, int top, int width, int height) {

    }
}
