/*
 * Renders the latest camera image as a full-screen textured quad behind the scene; subclasses
 * supply the fragment shader and the pixel handling for their format. glInit builds the program
 * and textures, glUpdate copies each frame's pixels under mImageLock from any thread, and glDraw
 * uploads them on the GL thread only when a new copy has arrived, then draws. The copied pixels,
 * image size and dirty flag are the state shared between the two threads. updateTexCoords decides
 * which part of the image is visible and how it is turned, using the size passed to
 * onViewportChanged.
 */
package com.tencent.tar.application.render;

import android.content.Context;
import android.opengl.GLES20;

import com.tencent.tar.Frame;
import com.tencent.tar.camera.ImageFrame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera image as the full-screen background. The image is centre-cropped to fill the
 * viewport. In a portrait viewport it is turned a quarter: clockwise for the back camera and
 * counter-clockwise for the front camera, the same turn TAREngine applies to face landmarks. The
 * pixels are copied in glUpdate (any thread) and uploaded in glDraw (GL thread). Subclasses handle
 * one pixel format each.
 */
public abstract class GLImage implements IGLRenderObject {

    /**
     * Corner positions pass straight through as clip coordinates, so no matrix is applied; the
     * texture coordinates are only handed on to the fragment shader.
     */
    private static final String VERTEX_SHADER_CODE =
            "attribute vec4 a_Position;\n"
                    + "attribute vec2 a_TexCoord;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = a_Position;\n"
                    + "  v_TexCoord = a_TexCoord;\n"
                    + "}";

    /**
     * Screen corners as a triangle strip: bottom-left, bottom-right, top-left, top-right.
     */
    private static final float[] QUAD_POSITIONS = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    /**
     * The same corners in screen fractions, x to the right and y downwards.
     */
    private static final float[] QUAD_SCREEN = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f,
    };

    /**
     * Sets the direction of the quarter turn used in portrait; it is fixed for the life of the
     * object.
     */
    private final boolean mFrontCamera;

    private int mProgram;
    private int mPositionHandle, mTexCoordHandle;
    /**
     * Null until glInit runs; glDraw returns early while it is null.
     */
    private int[] mTextures;

    /**
     * Direct native-order buffers, because glVertexAttribPointer reads client memory. mPositions
     * never changes after construction, while mTexCoords is refilled by updateTexCoords.
     */
    private final FloatBuffer mPositions;
    private final FloatBuffer mTexCoords;

    /**
     * Guards the pixel copy and the image size between glUpdate and glDraw.
     */
    protected final Object mImageLock = new Object();
    protected int mImageWidth = 0;
    protected int mImageHeight = 0;
    /**
     * mImageDirty means copied pixels have not yet been uploaded; mHasImage means at least one
     * image has been copied, so there is something to draw.
     */
    private boolean mImageDirty = false;
    private boolean mHasImage = false;

    private int mViewportWidth = 0, mViewportHeight = 0;
    /**
     * The sizes the texture coordinates were last computed for. -1 never matches a real size,
     * which forces the first computation.
     */
    private int mMappedImageWidth = -1, mMappedImageHeight = -1;
    private int mMappedViewportWidth = -1, mMappedViewportHeight = -1;

    protected GLImage(boolean frontCamera) {
        mFrontCamera = frontCamera;
        mPositions = ByteBuffer.allocateDirect(QUAD_POSITIONS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPositions.put(QUAD_POSITIONS).position(0);
        // mTexCoords stays empty here; updateTexCoords fills it before the first draw.
        mTexCoords = ByteBuffer.allocateDirect(QUAD_SCREEN.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Fragment shader reading varying vec2 v_TexCoord.
     */
    protected abstract String fragmentShader();

    protected abstract int textureCount();

    /**
     * Copies the image's pixels into client memory; called with mImageLock held. Returns false when
     * the image cannot be shown by this renderer (for example too little data).
     */
    protected abstract boolean copyPixels(ImageFrame image);

    /**
     * Uploads the copied pixels into the textures; called on the GL thread with mImageLock held.
     */
    protected abstract void uploadTextures(int[] textures);

    /**
     * Binds the textures to units and sets the sampler uniforms of the program.
     */
    protected abstract void bindTextures(int program, int[] textures);

    @Override
    public void glInit(Context context) {
        // If compilation or linking fails, mProgram is 0 and glDraw skips drawing.
        mProgram = GLHelper.createProgram(VERTEX_SHADER_CODE, fragmentShader());
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "a_Position");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_TexCoord");
        mTextures = new int[textureCount()];
        GLES20.glGenTextures(mTextures.length, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        synchronized (mImageLock) {
            // New textures are empty, so the last copied image is uploaded again.
            mImageDirty = mHasImage;
        }
        GLHelper.checkGLError(getClass().getSimpleName(), "glInit");
    }

    /**
     * Takes the frame's camera image; frames without one are ignored.
     */
    @Override
    public void glUpdate(Frame frame) {
        // Frames with missing data or non-positive sizes are rejected before taking the lock, so
        // the last good image stays on screen.
        ImageFrame image = frame != null ? frame.getImage() : null;
        if (image == null || image.getData() == null || image.getWidth() <= 0 || image.getHeight() <= 0) {
            return;
        }
        synchronized (mImageLock) {
            // The size is stored only when the subclass accepted the copy, so the stored size
            // always matches the stored pixels.
            if (copyPixels(image)) {
                mImageWidth = image.getWidth();
                mImageHeight = image.getHeight();
                mImageDirty = true;
                mHasImage = true;
            }
        }
    }

    /**
     * Draws the latest image without writing depth, so everything drawn later stays in front. The
     * matrix is not used.
     */
    @Override
    public void glDraw(float[] mvpMatrix) {
        // Before glInit, or after a failed program build, there is nothing to draw with.
        if (mTextures == null || mProgram == 0) {
            return;
        }
        int imageWidth, imageHeight;
        synchronized (mImageLock) {
            if (!mHasImage) {
                return;
            }
            // Uploading while holding the lock stops glUpdate from replacing the buffers during an
            // upload. Uploads happen only after a new frame, so redrawing the same frame costs
            // only the draw call.
            if (mImageDirty) {
                // Rows of these byte formats need not be multiples of 4 bytes (for example 641
                // luminance bytes), so an alignment of 1 makes GL read the rows tightly packed.
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                uploadTextures(mTextures);
                mImageDirty = false;
            }
            // The size is copied out so the coordinate mapping below can run outside the lock.
            imageWidth = mImageWidth;
            imageHeight = mImageHeight;
        }
        updateTexCoords(imageWidth, imageHeight);

        GLES20.glUseProgram(mProgram);
        bindTextures(mProgram, mTextures);

        mPositions.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mPositions);
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        mTexCoords.position(0);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);

        // The depth test is also disabled so the quad is not rejected by depth values left from
        // earlier drawing; both settings are switched back on afterwards, so the rest of the scene
        // draws with depth testing enabled.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthMask(false);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // The attribute arrays and the texture binding are reset, so later render objects start
        // without these bindings.
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLHelper.checkGLError(getClass().getSimpleName(), "glDraw");
    }

    @Override
    public void onViewportChanged(int left, int top, int width, int height) {
        // Only the size is used, and it takes effect on the next draw; left and top are ignored.
        mViewportWidth = width;
        mViewportHeight = height;
    }

    /**
     * Maps each screen corner to image texture coordinates (u along the image width, v down the
     * image rows), rotating in portrait and cropping the part that does not fit the viewport.
     */
    private void updateTexCoords(int imageWidth, int imageHeight) {
        // Until a viewport size is known, the image's own size is used in its place.
        int viewportWidth = mViewportWidth > 0 ? mViewportWidth : imageWidth;
        int viewportHeight = mViewportHeight > 0 ? mViewportHeight : imageHeight;
        // The mapping is recomputed only when the image or viewport size has changed; otherwise
        // the coordinates from the last call are kept.
        if (imageWidth == mMappedImageWidth && imageHeight == mMappedImageHeight
                && viewportWidth == mMappedViewportWidth && viewportHeight == mMappedViewportHeight) {
            return;
        }
        mMappedImageWidth = imageWidth;
        mMappedImageHeight = imageHeight;
        mMappedViewportWidth = viewportWidth;
        mMappedViewportHeight = viewportHeight;

        boolean portrait = viewportWidth < viewportHeight;
        // Size of the image as shown, after the quarter turn in portrait.
        float shownWidth = portrait ? imageHeight : imageWidth;
        float shownHeight = portrait ? imageWidth : imageHeight;
        // Taking the larger ratio scales the image to cover the whole viewport, so it overflows on
        // one axis. Example: a 1280x720 image in a 1080x2340 portrait view is shown as 720x1280;
        // scale = max(1.5, 1.828) = 1.828.
        float scale = Math.max(viewportWidth / shownWidth, viewportHeight / shownHeight);
        // These are the fractions of the shown image kept on each axis; the axis that set the
        // scale gets 1 and the other at most 1. In the example, visibleX = 1080 / (720 * 1.828) =
        // 0.82 and visibleY = 1.
        float visibleX = viewportWidth / (shownWidth * scale);
        float visibleY = viewportHeight / (shownHeight * scale);

        float[] coords = new float[QUAD_SCREEN.length];
        for (int i = 0; i < QUAD_SCREEN.length; i += 2) {
            // Screen fractions are shrunk about the centre, so the crop removes equal amounts from
            // both sides; with visibleX 0.82, x runs from 0.09 to 0.91.
            float sx = 0.5f + (QUAD_SCREEN[i] - 0.5f) * visibleX;
            float sy = 0.5f + (QUAD_SCREEN[i + 1] - 0.5f) * visibleY;
            float u, v;
            // In landscape, screen fractions are used directly. In portrait, the top-left screen
            // corner (sx 0, sy 0) reads u 0, v 1, the image's bottom-left, for the back camera,
            // and u 1, v 0, the image's top-right, for the front camera.
            if (!portrait) {
                u = sx;
                v = sy;
            } else if (mFrontCamera) {
                u = 1f - sy;
                v = sx;
            } else {
                u = sy;
                v = 1f - sx;
            }
            coords[i] = u;
            coords[i + 1] = v;
        }
        // All eight floats are overwritten in place; this method is called only from glDraw.
        mTexCoords.position(0);
        mTexCoords.put(coords).position(0);
    }
}
