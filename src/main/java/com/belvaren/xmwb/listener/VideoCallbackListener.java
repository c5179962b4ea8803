package com.belvaren.xmwb.listener;

import com.shuyu.gsyvideoplayer.listener.StandardVideoAllCallBack;

/**
 * Callback of the list / article video players (setStandardVideoAllCallBack). Every event does
 * nothing here; callers override the ones they need and call super. url is the playing address,
 * objects holds the player's extra arguments (title, player view).
 */
public class VideoCallbackListener implements StandardVideoAllCallBack {

    /** 播放器准备完成,开始播放 */
    @Override
    public void onPrepared(String url, Object... objects) {
    }

    /** 播放完成 */
    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    /** 点击播放出错 (no address to play) */
    @Override
    public void onClickStartError(String url, Object... objects) {
    }

    /** 进入全屏 */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {
    }

    /** 退出全屏 */
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }
}
