/*
 * Draws a wireframe box for each cloud recognition in a frame. glUpdate(Frame) keeps only
 * recognitions of the markerless cloud type. For each of them, glDraw picks the next color from a
 * 16-entry table, builds the box's eight corners from the pose translation and region extents, and
 * expands them into 24 line endpoints. It then uploads these to one shared vertex buffer and draws
 * 12 lines with the caller's MVP matrix. glInit must run first on the GL thread to create the
 * program and the buffer.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.tar.Config;
import com.tencent.tar.Frame;
import com.tencent.tar.internal.ARRecognition;
import com.tencent.tar.markerless.CloudRecognition;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class GLCloudRecognition implements IGLRenderObject {
    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 vPosition;" +
                    "attribute vec4 vColor;" +
                    "varying vec4 _vColor;" +

                    "void main() {" +
                    "  _vColor = vColor;" +
                    "  gl_Position = uMVPMatrix * vec4(vPosition.xyz, 1.0);" +
                    "}";

    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;" +
                    "varying vec4 _vColor;" +
                    "void main() {" +
                    "  gl_FragColor = _vColor;" +
                    "}";

    private static final float LINE_WIDTH = 3.0f;
    /**
     * A box has 8 corners of 3 floats and 12 edges of 2 endpoints each, so the upload holds 12 * 2
     * * 3 = 72 floats.
     */
    private static final int POINT_COUNT = 8;
    private static final int POINT_SIZE = 3;
    private static final int LINE_COUNT = 12;

    private static final int POINTS_PER_LINE = 2;

    // Corner index pairs, one pair per edge of the box
    private static final byte[] DRAW_SEQUENCE = {
            0, 1, 1, 2, 2, 3, 3, 0,
            4, 5, 5, 6, 6, 7, 7, 4,
            0, 4, 1, 5, 2, 6, 3, 7,
    };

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

    private int mProgram;
    private int mPositionHandler;
    private int mColorHandler;
    private int mMvpHandler;
    private float[] mColor = new float[4];
    /**
     * Eight corners with x, y and z each. Corners 0-3 lie at z1 and corners 4-7 at z2, each group
     * in the order (x1,y1), (x2,y1), (x2,y2), (x1,y2).
     */
    private float[] mLineArray = new float[POINT_SIZE * 8];
    /**
     * The 24 edge endpoints expanded from mLineArray through DRAW_SEQUENCE, in the pairwise order
     * that GL_LINES needs.
     */
    private float[] mLineArray2 = new float[LINE_COUNT * POINTS_PER_LINE * POINT_SIZE];
    private List<CloudRecognition> mRecognitions;

    private GLText mText;

    private int[] mBufferObj;
    /**
     * Direct, native-order buffer of 72 floats (288 bytes), refilled for every recognition.
     */
    private FloatBuffer mBuffer = ByteBuffer.allocateDirect(LINE_COUNT * POINTS_PER_LINE * POINT_SIZE * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();


    @Override
    public void glInit(Context context) {
        mProgram = GLHelper.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        assert mProgram > 0;
        mPositionHandler = GLES20.glGetAttribLocation(mProgram, "vPosition");

        mColorHandler = GLES20.glGetAttribLocation(mProgram, "vColor");
        mMvpHandler = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");

        mBufferObj = new int[1];
        GLES20.glGenBuffers(1, mBufferObj, 0);

    }

    private void glDrawInternal(float[] mvpMatrix) {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferObj[0]);


        GLES20.glEnableVertexAttribArray(mPositionHandler);
        GLES20.glVertexAttribPointer(mPositionHandler, POINT_SIZE, GLES20.GL_FLOAT, false, 0, 0);

        GLES20.glUniformMatrix4fv(mMvpHandler, 1, false, mvpMatrix, 0);
        // Color is a constant attribute value, so the color array is disabled and all 24 vertices
        // take mColor, alpha included.
        GLES20.glDisableVertexAttribArray(mColorHandler);
        GLES20.glVertexAttrib4fv(mColorHandler, mColor, 0);

        GLES20.glLineWidth(LINE_WIDTH);

        // GL_LINES pairs consecutive vertices, so 24 vertices give the 12 edges.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, LINE_COUNT * 2);

        GLES20.glDisableVertexAttribArray(mPositionHandler);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    @Override
    public void glDraw(float[] mvpMatrix) {
        if (mRecognitions == null || mRecognitions.size() == 0) {
            return;
        }

        GLES20.glUseProgram(mProgram);
        // Colors cycle through the 16-entry table, so the 17th recognition wraps back to index 0
        // (white).
        int colorId = 0;
        for (CloudRecognition reg : mRecognitions) {
            colorId = colorId % SQUARE_COLORS_RGBA.length;
            colorRgbaToFloat(mColor, SQUARE_COLORS_RGBA[colorId]);
            // Each recognition overwrites the shared buffer before its own draw, so the upload and
            // the draw must stay paired in this order.
            glUpdate(reg);
            glDrawInternal(mvpMatrix);
            colorId++;
        }
    }

    @Override
    public void onViewportChanged(int left, int top, int width, int height) {
    }

    private void glUpdate(CloudRecognition recognition) {
        float[] cloudPose = recognition.pose();
        // Elements 12-14 of the pose are taken as the box center; in a column-major 4x4 matrix
        // these elements hold the translation.
        float cx = cloudPose[12];
        float cy = cloudPose[13];
        float cz = cloudPose[14];

        float[] cloudBound = recognition.region();

        // The six region values are extents from the center: minus X, plus X, minus Y, plus Y,
        // minus Z, plus Z. Example: center (0,0,1) and region {0.1,0.1,0.2,0.2,0,0} give x
        // -0.1..0.1, y -0.2..0.2 and z 1..1, a flat rectangle.
        float x1 = cx - cloudBound[0];
        float x2 = cx + cloudBound[1];

        float y1 = cy - cloudBound[2];
        float y2 = cy + cloudBound[3];

        float z1 = cz - cloudBound[4];
        float z2 = cz + cloudBound[5];

        mLineArray[0] = x1;
        mLineArray[1] = y1;
        mLineArray[2] = z1;
        mLineArray[3] = x2;
        mLineArray[4] = y1;
        mLineArray[5] = z1;
        mLineArray[6] = x2;
        mLineArray[7] = y2;
        mLineArray[8] = z1;
        mLineArray[9] = x1;
        mLineArray[10] = y2;
        mLineArray[11] = z1;

        mLineArray[12] = x1;
        mLineArray[13] = y1;
        mLineArray[14] = z2;
        mLineArray[15] = x2;
        mLineArray[16] = y1;
        mLineArray[17] = z2;
        mLineArray[18] = x2;
        mLineArray[19] = y2;
        mLineArray[20] = z2;
        mLineArray[21] = x1;
        mLineArray[22] = y2;
        mLineArray[23] = z2;

        // Copies each corner named in DRAW_SEQUENCE into place; for example, at i = 2 the id is 1,
        // so corner (x2,y1,z1) fills mLineArray2[6..8].
        for (int i = 0; i < DRAW_SEQUENCE.length; i++) {
            byte id = DRAW_SEQUENCE[i];
            for (int j = 0; j < POINT_SIZE; j++) {
                mLineArray2[i * POINT_SIZE + j] = mLineArray[id * POINT_SIZE + j];
            }
        }
        mBuffer.position(0);
        mBuffer.put(mLineArray2);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mBufferObj[0]);
        mBuffer.position(0);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, mBuffer.capacity() * 4, mBuffer, GLES20.GL_DYNAMIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

    }


    @Override
    public void glUpdate(Frame lastFrame) {
        // The list is created once and cleared on every frame, so recognitions from an earlier
        // frame never carry over.
        if (mRecognitions == null) {
            mRecognitions = new ArrayList<>();
        }
        mRecognitions.clear();
        if (lastFrame.getRecognitions() == null || lastFrame.getRecognitions().size() == 0) {
            return;
        }
        for (ARRecognition reg : lastFrame.getRecognitions()) {
            // Only the markerless cloud type passes this check, and the cast to CloudRecognition
            // is applied only to those entries.
            if (reg.recognitionType() != Config.Recognitions.MARKERLESS_CLOUD_RECOGNITION) {
                continue;
            }
            mRecognitions.add((CloudRecognition) reg);
        }
    }

    /**
     * Unpacks 0xRRGGBBAA into four floats in 0..1, starting with the high byte; all four channels
     * reach the shader through glVertexAttrib4fv.
     */
    private static void colorRgbaToFloat(float[] color, int colorValue) {
        color[0] = ((colorValue >> 24) & 0xFF) / 255.0f;
        color[1] = ((colorValue >> 16) & 0xFF) / 255.0f;
        color[2] = ((colorValue >> 8) & 0xFF) / 255.0f;
        color[3] = ((colorValue >> 0) & 0xFF) / 255.0f;
    }

}
