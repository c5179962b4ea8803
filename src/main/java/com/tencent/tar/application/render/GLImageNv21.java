/*
 * Supplies the NV21 parts of the background renderer. copyPixels splits each frame into a
 * full-size Y plane and a half-size interleaved chroma plane held in reusable direct buffers,
 * uploadTextures turns them into two textures, and the shader combines them per pixel. Both
 * textures are sampled with the same coordinates, so the half-size chroma texture is stretched
 * over the whole image by linear filtering.
 */
package com.tencent.tar.application.render;

import android.opengl.GLES20;

import com.tencent.tar.camera.ImageFrame;

import java.nio.ByteBuffer;

/**
 * Background renderer for NV21 camera frames: the Y plane goes into a luminance texture and the
 * interleaved V/U plane into a half-size luminance-alpha texture (V in luminance, U in alpha); the
 * shader converts to RGB (BT.601, full range).
 */
public class GLImageNv21 extends GLImage {

    /**
     * Chroma samples are centred on zero by subtracting 0.5 before the conversion factors are
     * applied.
     */
    private static final String FRAGMENT_SHADER_CODE =
            "precision mediump float;\n"
                    + "uniform sampler2D u_TextureY;\n"
                    + "uniform sampler2D u_TextureVU;\n"
                    + "varying vec2 v_TexCoord;\n"
                    + "void main() {\n"
                    + "  float y = texture2D(u_TextureY, v_TexCoord).r;\n"
                    + "  vec4 vu = texture2D(u_TextureVU, v_TexCoord);\n"
                    + "  float v = vu.r - 0.5;\n"
                    + "  float u = vu.a - 0.5;\n"
                    + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);\n"
                    + "}";

    private ByteBuffer mLuma;
    private ByteBuffer mChroma;

    public GLImageNv21(boolean frontCamera) {
        super(frontCamera);
    }

    @Override
    protected String fragmentShader() {
        return FRAGMENT_SHADER_CODE;
    }

    @Override
    protected int textureCount() {
        return 2;
    }

    @Override
    protected boolean copyPixels(ImageFrame image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int lumaSize = width * height;
        // Each 2x2 block of pixels shares one V byte and one U byte; for example, 640x480 gives
        // 307200 luma bytes and 320 * 240 * 2 = 153600 chroma bytes. Integer halving drops the
        // last row or column when a size is odd.
        int chromaSize = (width / 2) * (height / 2) * 2;
        byte[] data = image.getData();
        // Frames too short to hold both planes are refused, so glUpdate keeps the previous image.
        if (data.length < lumaSize + chromaSize) {
            return false;
        }
        // Buffers are reallocated only when the frame size changes; otherwise the same buffers are
        // overwritten every frame.
        if (mLuma == null || mLuma.capacity() != lumaSize) {
            mLuma = ByteBuffer.allocateDirect(lumaSize);
        }
        if (mChroma == null || mChroma.capacity() != chromaSize) {
            mChroma = ByteBuffer.allocateDirect(chromaSize);
        }
        // clear resets position and limit before the copy, and position(0) afterwards lets
        // glTexImage2D read from the start.
        mLuma.clear();
        mLuma.put(data, 0, lumaSize).position(0);
        mChroma.clear();
        mChroma.put(data, lumaSize, chromaSize).position(0);
        return true;
    }

    @Override
    protected void uploadTextures(int[] textures) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, mImageWidth, mImageHeight, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, mLuma);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        // The texture is width/2 x height/2 texels of two bytes each, the same halving used for
        // chromaSize, so the upload reads exactly the bytes that were copied.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, mImageWidth / 2, mImageHeight / 2, 0,
                GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE, mChroma);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void bindTextures(int program, int[] textures) {
        // Units 0 and 1 hold Y and chroma. The active unit is set back to 0 at the end, so the
        // texture unbind that follows in glDraw applies to unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_TextureY"), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_TextureVU"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }
}
