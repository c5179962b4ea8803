/*
 * Supplies the single-texture RGBA parts of the background renderer: copyPixels copies width x
 * height x 4 bytes into a reusable direct buffer, uploadTextures sends it as one RGBA texture, and
 * the shader draws its colour.
 */
package com.tencent.tar.application.render;

import android.opengl.GLES20;

import com.tencent.tar.camera.ImageFrame;

import java.nio.ByteBuffer;

/**
 * Background renderer for RGBA frames (4 bytes per pixel), as supplied by an external data source.
 */
public class GLImageRGBA extends GLImage {

    /**
     * Alpha is forced to 1, so the background is opaque whatever alpha the source holds.
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;\n"
                    + "uniform sampler2D u_Texture;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = vec4(texture2D(u_Texture, v_TexCoord).rgb, 1.0);\n"
                    + "}";

    private ByteBuffer mPixels;

    public GLImageRGBA(boolean frontCamera) {
        super(frontCamera);
    }

    @Override
    protected String fragmentShader() {
        return FRAGMENT_SHADER_CODE;
    }

    @Override
    protected int textureCount() {
        return 1;
    }

    @Override
    protected boolean copyPixels(ImageFrame image) {
        // Example: 640x480 needs 1228800 bytes; shorter data is refused, and the previous image
        // stays on screen.
        int size = image.getWidth() * image.getHeight() * 4;
        byte[] data = image.getData();
        if (data.length < size) {
            return false;
        }
        // Reallocated only when the size changes; otherwise the same buffer is reused every frame.
        if (mPixels == null || mPixels.capacity() != size) {
            mPixels = ByteBuffer.allocateDirect(size);
        }
        mPixels.clear();
        mPixels.put(data, 0, size).position(0);
        return true;
    }

    @Override
    protected void uploadTextures(int[] textures) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // The upload reads tightly packed rows of mImageWidth pixels, starting at the buffer's
        // position 0.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mImageWidth, mImageHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void bindTextures(int program, int[] textures) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_Texture"), 0);
    }
}
