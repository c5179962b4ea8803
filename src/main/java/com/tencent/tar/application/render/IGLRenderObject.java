/*
 * Contract for GL-drawn objects: one-time setup, per-frame draw and update, and viewport changes.
 */
package com.tencent.tar.application.render;

import android.content.Context;

import com.tencent.tar.Frame;

public interface IGLRenderObject {
    void glInit(Context context);

    void glDraw(float[] mvpmatrix);

    void glUpdate(Frame frame);

    void onViewportChanged(int left, int top, int right, int bottom);
}
