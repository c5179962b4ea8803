/*
 * Builds GL shader programs and reports GL errors to the Android log for the render objects.
 * createProgram compiles both shaders through loadShader, links them, and releases every handle it
 * created when a step fails, so callers only need to test the result for 0. checkGLError drains
 * the pending GL error flags, and logActiveAttribInfo prints a program's vertex inputs for
 * debugging.
 */
package com.tencent.tar.application.render;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Shader and error helpers for the GL render objects. All methods need a current GL context.
 */
public class GLHelper {
    private static final String TAG = GLHelper.class.getSimpleName();

    /**
     * No instances are created; every member is static.
     */
    private GLHelper() {
    }

    /**
     * Compiles and links a program from the two shader sources. Returns 0 and logs the compiler or
     * linker output when that fails.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // The vertex shader already exists at this point, so it is deleted before returning 0.
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        // glCreateProgram returns 0 on failure; the shaders are still deleted below, and 0 is
        // returned.
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGLError(TAG, "glAttachShader");
            GLES20.glAttachShader(program, fragmentShader);
            checkGLError(TAG, "glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A program that fails to link is deleted, so callers never receive an unusable
            // handle.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        // The program keeps the shaders it needs; these handles are no longer used.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 means compilation failed; the info log holding the compiler message is
            // read before the shader is deleted.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Logs every pending GL error with the operation that preceded it.
     */
    public static void checkGLError(String tag, String op) {
        int error;
        // glGetError reports one flag per call, so it is read in a loop until GL_NO_ERROR;
        // stopping early would leave older errors to be logged against a later operation.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(tag, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Logs name, type and size of each active vertex attribute of the program.
     */
    public static void logActiveAttribInfo(String tag, int program) {
        int[] count = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, count, 0);
        int[] size = new int[1];
        int[] type = new int[1];
        // size and type are reused output arrays, overwritten for each attribute index from 0 to
        // count - 1.
        for (int i = 0; i < count[0]; i++) {
            String name = GLES20.glGetActiveAttrib(program, i, size, 0, type, 0);
            Log.d(tag, "attribute " + i + ": " + name + " type 0x" + Integer.toHexString(type[0])
                    + " size " + size[0] + " location " + GLES20.glGetAttribLocation(program, name));
        }
    }
}
