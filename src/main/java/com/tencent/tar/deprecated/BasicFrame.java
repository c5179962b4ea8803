/*
 * Holds a frame's type as an int code; until setFrameType is called it reads 0, which is
 * FRAME_TYPE_MARKER.
 */
package com.tencent.tar.deprecated;

public class BasicFrame {
    public static final int FRAME_TYPE_MARKER = 0;
    public static final int FRAME_TYPE_FACE = 1;
    public static final int FRAME_TYPE_SLAM = 2;
    private int mFrameType;

    public void setFrameType(int frameType) {
        mFrameType = frameType;
    }

    public int getFrameType() {
        return mFrameType;
    }
}
