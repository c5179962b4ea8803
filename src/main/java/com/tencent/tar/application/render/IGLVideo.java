/*
 * Adds video control to render objects: per-frame tracking updates, choosing a URL or asset
 * source, and pause, resume and release.
 */
package com.tencent.tar.application.render;

import com.tencent.tar.Frame;

public interface IGLVideo extends IGLRenderObject {
    void update(int state, Frame frame);

    void setVideoSourceUrl(String videoUrl);

    void setVideoSourceAssetFile(String videoPath);

    void pauseVideo();

    void resumeVideo();

    void releaseVideo();
}
