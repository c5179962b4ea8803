/*
 * Loads a Wavefront OBJ mesh into three parallel float buffers of unrolled triangles, then draws
 * it with one texture and a fixed light. The OBJ is parsed at most once (loadModel, parseObj,
 * addTriangle with lookup and faceNormal, then toBuffer), but every glInit rebuilds the local
 * scale and rotation matrix, the shader program and the texture. mGlReady gates both glDraw paths,
 * so nothing is drawn until one glInit has run to its end. The glDraw overloads compose their
 * matrices into shared scratch fields and pass them to draw, so calls must not overlap.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;

import com.tencent.tar.Frame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * A textured Wavefront OBJ model with simple diffuse lighting. Subclasses name the OBJ file and
 * texture and tune the model's scale and rotation. The model is read on the first glInit, so a
 * missing asset only leaves the model undrawn. Drawn with model matrix M (updateModelMatrix,
 * identity by default), the vertices are first rotated by tuneModelRotation and scaled by
 * tuneModelScale.
 */
public abstract class GLObjModel implements IGLRenderObject {
    private static final String TAG = GLObjModel.class.getSimpleName();

    /**
     * The normal is transformed with w = 0, so any translation in u_ModelView leaves it unchanged;
     * a uniform scale in the matrix is undone by normalize in the fragment shader.
     */
    private static final String VERTEX_SHADER_CODE =
            "uniform mat4 u_ModelView;\n"
                    + "uniform mat4 u_ModelViewProjection;\n"
                    + "attribute vec4 a_Position;\n"
                    + "attribute vec3 a_Normal;\n"
                    + "attribute vec2 a_TexCoord;\n"
                    + "varying vec3 v_ViewNormal;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  v_ViewNormal = (u_ModelView * vec4(a_Normal, 0.0)).xyz;\n"
                    + "  v_TexCoord = a_TexCoord;\n"
                    + "  gl_Position = u_ModelViewProjection * a_Position;\n"
                    + "}";

    /**
     * A light intensity of 0.5 (the camera's neutral estimate) shows the texture at its own
     * brightness where the surface faces the light.
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;\n"
                    + "uniform sampler2D u_Texture;\n"
                    + "uniform vec3 u_LightDirection;\n"
                    + "uniform float u_LightIntensity;\n"
                    + "varying vec3 v_ViewNormal;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  vec4 color = texture2D(u_Texture, v_TexCoord);\n"
                    + "  float diffuse = max(dot(normalize(v_ViewNormal), u_LightDirection), 0.0);\n"
                    + "  float light = (0.4 + 0.6 * diffuse) * clamp(u_LightIntensity * 2.0, 0.0, 1.5);\n"
                    + "  gl_FragColor = vec4(color.rgb * light, color.a);\n"
                    + "}";

    /**
     * Light from above and in front of the viewer, in view space (already unit length).
     */
    private static final float[] LIGHT_DIRECTION = {0f, 0.7071f, 0.7071f};

    /**
     * The buffers are tightly packed with these counts per vertex, which is what the stride of 0
     * in draw relies on.
     */
    private static final int POSITION_COMPONENTS = 3;
    private static final int NORMAL_COMPONENTS = 3;
    private static final int TEXCOORD_COMPONENTS = 2;

    /**
     * Vertex k sits at float 3k in mPositions and mNormals and at float 2k in mTexCoords. All
     * three stay null until a parse completes.
     */
    private FloatBuffer mPositions;
    private FloatBuffer mNormals;
    private FloatBuffer mTexCoords;
    /**
     * Zero means no model; glInit returns before creating anything, so draw never reaches the null
     * buffers.
     */
    private int mVertexCount = 0;
    /**
     * Set before loading is tried, so an OBJ that fails to parse is not read again on every later
     * glInit.
     */
    private boolean mLoadAttempted = false;

    /**
     * The program and its handles belong to the current GL context and are fetched again on each
     * glInit.
     */
    private int mProgram;
    private int mPositionHandle, mNormalHandle, mTexCoordHandle;
    private int mModelViewHandle, mModelViewProjectionHandle;
    private int mTextureHandle, mLightDirectionHandle, mLightIntensityHandle;
    private int[] mTextures = new int[1];
    /**
     * True only after a glInit has built the program and texture; both glDraw overloads return
     * early otherwise.
     */
    private boolean mGlReady = false;

    /**
     * mModelMatrix is the caller's M and mLocalMatrix is built by glInit as scale times rotation.
     * The other three are scratch matrices overwritten on every draw.
     */
    private final float[] mModelMatrix = new float[16];
    private final float[] mLocalMatrix = new float[16];
    private final float[] mModelView = new float[16];
    private final float[] mModelViewProjection = new float[16];
    private final float[] mTemp = new float[16];

    /**
     * Both start as identity, so a draw before updateModelMatrix uses M = I.
     */
    public GLObjModel(Context context) {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mLocalMatrix, 0);
    }

    /**
     * A null result is allowed; glInit then falls back to a 1x1 white texture. An IOException is
     * logged the same way.
     */
    protected abstract Bitmap loadTexture(Context context) throws IOException;

    /**
     * loadModel closes the returned stream, whether parsing succeeds or not.
     */
    protected abstract InputStream loadObjFile(Context context) throws IOException;

    /**
     * One factor for all three axes, so normals keep their direction.
     */
    protected abstract float tuneModelScale();

    /**
     * A 4x4 column-major rotation applied to the vertices before scaling.
     */
    protected abstract float[] tuneModelRotation();

    /**
     * Reads the model on first use, then creates the program and texture. Needs a current GL
     * context.
     */
    @Override
    public void glInit(Context context) {
        // Cleared first, so if this call stops early (no model, no program) draws are skipped
        // rather than using handles left from an earlier context.
        mGlReady = false;
        // A null context on the first call does not set mLoadAttempted, so loading waits for a
        // later call that has one.
        if (!mLoadAttempted && context != null) {
            mLoadAttempted = true;
            loadModel(context);
        }
        if (mVertexCount == 0) {
            return;
        }

        float[] scale = new float[16];
        Matrix.setIdentityM(scale, 0);
        float s = tuneModelScale();
        Matrix.scaleM(scale, 0, s, s, s);
        float[] rotation = tuneModelRotation();
        if (rotation != null) {
            // L = S * R, so a vertex v becomes S(Rv): it is rotated first, then scaled. With s =
            // 0.25, a point at distance 1 from the origin ends at 0.25.
            Matrix.multiplyMM(mLocalMatrix, 0, scale, 0, rotation, 0);
        } else {
            // Without a rotation, L is the scale alone.
            System.arraycopy(scale, 0, mLocalMatrix, 0, 16);
        }

        mProgram = GLHelper.createProgram(VERTEX_SHADER_CODE, FRAGMENT_SHADER_CODE);
        // A zero program leaves mGlReady false, so the model is simply not drawn.
        if (mProgram == 0) {
            return;
        }
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mNormalHandle = GLES20.glGetAttribLocation(mProgram, "a_Normal");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
        mModelViewHandle = GLES20.glGetUniformLocation(mProgram, "u_ModelView");
        mModelViewProjectionHandle = GLES20.glGetUniformLocation(mProgram, "u_ModelViewProjection");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "u_Texture");
        mLightDirectionHandle = GLES20.glGetUniformLocation(mProgram, "u_LightDirection");
        mLightIntensityHandle = GLES20.glGetUniformLocation(mProgram, "u_LightIntensity");

        GLES20.glGenTextures(1, mTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        // The texture has no mipmaps, and OpenGL ES 2.0 treats a mipmapping min filter without mip
        // levels as incomplete. GL_CLAMP_TO_EDGE is also required for non-power-of-two bitmaps.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        Bitmap bitmap = null;
        try {
            // Without a context, no texture is requested and the white fallback is used.
            bitmap = context != null ? loadTexture(context) : null;
        } catch (IOException e) {
            Log.e(TAG, getClass().getSimpleName() + ": cannot load texture", e);
        }
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // texImage2D has already copied the pixels into GL, so the bitmap's memory can be
            // freed here.
            bitmap.recycle();
        } else {
            // Without a texture the model is drawn plain white.
            ByteBuffer white = ByteBuffer.allocateDirect(4).order(ByteOrder.nativeOrder());
            // put moves the position to 4, so it is reset to 0 for glTexImage2D to read the pixel
            // from the start.
            white.put(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF}).position(0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 1, 1, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, white);
        }
        // The texture is unbound so that later GL calls from other renderers cannot change it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLHelper.checkGLError(TAG, "glInit");
        mGlReady = true;
    }

    /**
     * Sets the model matrix M used by glDraw(view, projection, light). The values are copied.
     */
    public void updateModelMatrix(float[] modelMatrix) {
        // modelMatrix must hold at least 16 floats, in the column-major layout of
        // android.opengl.Matrix.
        System.arraycopy(modelMatrix, 0, mModelMatrix, 0, 16);
    }

    /**
     * Draws with view matrix V and projection P: the vertices go through P * V * M.
     *
     * @param lightIntensity the camera image brightness, 0..1
     */
    public void glDraw(float[] viewMatrix, float[] projectionMatrix, float lightIntensity) {
        if (!mGlReady) {
            return;
        }
        // The products are mTemp = M * L, then MV = V * M * L, then MVP = P * MV. A vertex
        // therefore passes through L, then M, V and P in that order.
        Matrix.multiplyMM(mTemp, 0, mModelMatrix, 0, mLocalMatrix, 0);
        Matrix.multiplyMM(mModelView, 0, viewMatrix, 0, mTemp, 0);
        Matrix.multiplyMM(mModelViewProjection, 0, projectionMatrix, 0, mModelView, 0);
        draw(mModelView, mModelViewProjection, lightIntensity);
    }

    /**
     * Draws with a complete model-view-projection matrix; lighting then uses the model's own axes.
     */
    @Override
    public void glDraw(float[] mvpMatrix) {
        if (!mGlReady) {
            return;
        }
        // Only L is applied before the caller's matrix, and u_ModelView receives L alone. Normals
        // therefore turn with the model's own rotation, and the fixed light is taken in that
        // frame. Intensity 0.5 yields a brightness factor of 1.
        Matrix.multiplyMM(mModelViewProjection, 0, mvpMatrix, 0, mLocalMatrix, 0);
        draw(mLocalMatrix, mModelViewProjection, 0.5f);
    }

    /**
     * Binds the program, texture, uniforms and client-side attribute arrays, then issues one
     * glDrawArrays over every unrolled vertex.
     */
    private void draw(float[] modelView, float[] modelViewProjection, float lightIntensity) {
        GLES20.glUseProgram(mProgram);

        // The sampler uniform holds the unit number 0, matching the unit activated here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        GLES20.glUniform1i(mTextureHandle, 0);

        // transpose must be false because the matrices are already column-major.
        GLES20.glUniformMatrix4fv(mModelViewHandle, 1, false, modelView, 0);
        GLES20.glUniformMatrix4fv(mModelViewProjectionHandle, 1, false, modelViewProjection, 0);
        GLES20.glUniform3fv(mLightDirectionHandle, 1, LIGHT_DIRECTION, 0);
        // The fragment shader computes (0.4 + 0.6 * diffuse) * clamp(2 * intensity, 0, 1.5). At
        // intensity 0.5, a face toward the light gets 1.0 and a face away gets 0.4. At 1.0 the
        // second factor is capped at 1.5, and 0.25 halves it.
        GLES20.glUniform1f(mLightIntensityHandle, lightIntensity);

        // glVertexAttribPointer reads a Buffer from its current position, so each buffer is
        // rewound first.
        mPositions.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, POSITION_COMPONENTS, GLES20.GL_FLOAT, false, 0, mPositions);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mNormals.position(0);
        GLES20.glVertexAttribPointer(mNormalHandle, NORMAL_COMPONENTS, GLES20.GL_FLOAT, false, 0, mNormals);
        GLES20.glEnableVertexAttribArray(mNormalHandle);
        mTexCoords.position(0);
        GLES20.glVertexAttribPointer(mTexCoordHandle, TEXCOORD_COMPONENTS, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        // Depth testing is left enabled after the draw, while blending (for texture alpha) is
        // turned off again.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // mVertexCount is three per triangle because triangles are unrolled, not indexed.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexCount);
        GLES20.glDisable(GLES20.GL_BLEND);

        // The arrays are disabled so that later renderers with other attribute layouts do not read
        // these pointers.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mNormalHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLHelper.checkGLError(TAG, "draw");
    }

    /**
     * There is no per-frame work here; the pose arrives through updateModelMatrix or the matrices
     * passed to glDraw.
     */
    @Override
    public void glUpdate(Frame frame) {
    }

    @Override
    public void onViewportChanged(int left, int top, int right, int bottom) {
    }

    private void loadModel(Context context) {
        InputStream in = null;
        try {
            in = loadObjFile(context);
            parseObj(in);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, getClass().getSimpleName() + ": cannot load model", e);
            // parseObj assigns its fields only after the whole file is read, so a failure leaves
            // the buffers unset and the count at 0.
            mVertexCount = 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Reads v, vt, vn and f lines; polygons are split into triangle fans. Faces without normals
     * get their flat face normal, and missing texture coordinates read as (0, 0). Texture v is
     * flipped because bitmaps are uploaded top row first.
     */
    private void parseObj(InputStream in) throws IOException {
        // The first three lists hold OBJ elements in file order, for index lookup. The out lists
        // hold the flattened floats per emitted vertex.
        List<float[]> positions = new ArrayList<>();
        List<float[]> texCoords = new ArrayList<>();
        List<float[]> normals = new ArrayList<>();
        List<Float> outPositions = new ArrayList<>();
        List<Float> outNormals = new ArrayList<>();
        List<Float> outTexCoords = new ArrayList<>();

        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            // For example, "f 1/1/1 2/2/2 3/3/3" gives ["f", "1/1/1", "2/2/2", "3/3/3"].
            String[] parts = line.split("\\s+");
            switch (parts[0]) {
                case "v":
                    positions.add(new float[]{parseFloat(parts, 1), parseFloat(parts, 2), parseFloat(parts, 3)});
                    break;
                case "vt":
                    texCoords.add(new float[]{parseFloat(parts, 1), parseFloat(parts, 2)});
                    break;
                case "vn":
                    normals.add(new float[]{parseFloat(parts, 1), parseFloat(parts, 2), parseFloat(parts, 3)});
                    break;
                case "f":
                    // A polygon a b c d (corners = 4) yields (a, b, c) and (a, c, d). Faces with
                    // fewer than three corners emit nothing.
                    int corners = parts.length - 1;
                    for (int i = 1; i + 1 < corners; i++) {
                        String[] triangle = {parts[1], parts[i + 1], parts[i + 2]};
                        // Indices resolve only against elements read before this line, so a
                        // forward reference fails the whole model.
                        addTriangle(triangle, positions, texCoords, normals, outPositions, outNormals, outTexCoords);
                    }
                    break;
                default:
                    break;
            }
        }

        // For example, 10 triangles give 90 position floats and a count of 30.
        mVertexCount = outPositions.size() / POSITION_COMPONENTS;
        mPositions = toBuffer(outPositions);
        mNormals = toBuffer(outNormals);
        mTexCoords = toBuffer(outTexCoords);
    }

    private static void addTriangle(String[] corners, List<float[]> positions, List<float[]> texCoords,
                                    List<float[]> normals, List<Float> outPositions, List<Float> outNormals,
                                    List<Float> outTexCoords) throws IOException {
        float[][] p = new float[3][];
        float[][] t = new float[3][];
        float[][] n = new float[3][];
        for (int c = 0; c < 3; c++) {
            // The limit -1 keeps empty fields, so "5//7" splits into ["5", "", "7"] and its empty
            // texture index reads as missing. A bare "5" has length 1.
            String[] indices = corners[c].split("/", -1);
            p[c] = lookup(positions, indices[0]);
            // Only a bad position index is fatal. Bad texture or normal indices fall back
            // silently.
            if (p[c] == null) {
                throw new IOException("Bad face vertex " + corners[c]);
            }
            t[c] = indices.length > 1 ? lookup(texCoords, indices[1]) : null;
            n[c] = indices.length > 2 ? lookup(normals, indices[2]) : null;
        }
        float[] faceNormal = null;
        for (int c = 0; c < 3; c++) {
            float[] normal = n[c];
            if (normal == null) {
                // The face normal is computed at most once per triangle and shared by every corner
                // that lacks its own normal.
                if (faceNormal == null) {
                    faceNormal = faceNormal(p[0], p[1], p[2]);
                }
                normal = faceNormal;
            }
            outPositions.add(p[c][0]);
            outPositions.add(p[c][1]);
            outPositions.add(p[c][2]);
            outNormals.add(normal[0]);
            outNormals.add(normal[1]);
            outNormals.add(normal[2]);
            outTexCoords.add(t[c] != null ? t[c][0] : 0f);
            // For example, v = 0.2 is stored as 0.8.
            outTexCoords.add(t[c] != null ? 1f - t[c][1] : 0f);
        }
    }

    /**
     * OBJ indices start at 1; negative ones count back from the last element read so far.
     */
    private static float[] lookup(List<float[]> list, String index) {
        // Returns null for an empty, non-numeric or out-of-range index rather than throwing.
        if (index == null || index.isEmpty()) {
            return null;
        }
        int i;
        try {
            i = Integer.parseInt(index);
        } catch (NumberFormatException e) {
            return null;
        }
        // With 5 elements read, "2" gives slot 1 and "-1" gives slot 4. "0" gives 5, which is out
        // of range, so the result is null.
        int position = i > 0 ? i - 1 : list.size() + i;
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    private static float[] faceNormal(float[] a, float[] b, float[] c) {
        float ux = b[0] - a[0], uy = b[1] - a[1], uz = b[2] - a[2];
        float vx = c[0] - a[0], vy = c[1] - a[1], vz = c[2] - a[2];
        // The cross product (b - a) x (c - a) faces the side from which a, b and c run
        // counter-clockwise.
        float nx = uy * vz - uz * vy;
        float ny = uz * vx - ux * vz;
        float nz = ux * vy - uy * vx;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A degenerate triangle has zero length, so it gets (0, 1, 0) instead of a division by
        // zero.
        return len > 0 ? new float[]{nx / len, ny / len, nz / len} : new float[]{0f, 1f, 0f};
    }

    private static float parseFloat(String[] parts, int index) {
        // A missing field reads as 0. A malformed one throws NumberFormatException, which
        // loadModel catches.
        return index < parts.length ? Float.parseFloat(parts[index]) : 0f;
    }

    private static FloatBuffer toBuffer(List<Float> values) {
        // The capacity is at least one float even when the list is empty.
        FloatBuffer buffer = ByteBuffer.allocateDirect(Math.max(values.size(), 1) * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        for (Float value : values) {
            buffer.put(value);
        }
        buffer.position(0);
        return buffer;
    }
}
