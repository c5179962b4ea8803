// Stand-in for GSYVideoPlayer's player callback (StandardVideoAllCallBack), which no registry serves. The app's
// com.belvaren.xmwb.listener.VideoCallbackListener implements it and is what setStandardVideoAllCallBack receives.
// Every method has an empty default, so implementors override only what they need. Each call passes the url and
// then (title, player).
package com.shuyu.gsyvideoplayer.listener;

/**
 * Unlike the library, whose interface declares its callbacks abstract and has more of them, this
 * one has only these, each with an empty default.
 */
public interface StandardVideoAllCallBack {

    /** The start button was tapped on a stopped player (before onPrepared). */
    default void onClickStartIcon(String url, Object... objects) {
    }

    /** Start was asked for but there is no url to play. */
    default void onClickStartError(String url, Object... objects) {
    }

    /** Playback has begun. */
    default void onPrepared(String url, Object... objects) {
    }

    /** Playback was paused (tap on the start button, or the manager's pause). */
    default void onClickStop(String url, Object... objects) {
    }

    /** Paused playback went on again. */
    default void onClickResume(String url, Object... objects) {
    }

    /** The video played to its end. */
    default void onAutoComplete(String url, Object... objects) {
    }

    /** The player was released (GSYVideoPlayer.z(), or set up for another url while playing). */
    default void onComplete(String url, Object... objects) {
    }

    /** A full-screen player was opened; the last object is the full-screen player. */
    default void onEnterFullscreen(String url, Object... objects) {
    }

    /** The full-screen player was closed; the last object is the player it came from. */
    default void onQuitFullscreen(String url, Object... objects) {
    }
}
