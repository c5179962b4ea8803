// Stand-in for GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer.b_2, obfuscated names kept as the app
// calls them), which no registry serves: only the members this app calls. Keeps which player is playing (with its
// list position and tag) and pauses/resumes it with the host's lifecycle. There is no decoder behind it.
package com.shuyu.gsyvideoplayer;

public class b_2 {

    private static b_2 instance;

    private GSYVideoPlayer current;
    private int playPosition = -1;
    private String playTag = "";
    private boolean needMute;
    private boolean pausedByHost;

    public static synchronized b_2 a() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    /** Mute switch (setNeedMute). */
    public void a(boolean needMute) {
        // Only stored here, since nothing in this stub reads it, while the library mutes the
        // player's sound.
        this.needMute = needMute;
    }

    /** List position of the playing player, or -1 when none plays. */
    public int m() {
        return playPosition;
    }

    /** Play tag of the playing player, or "" when none plays. */
    public String l() {
        return playTag;
    }

    /** Pauses the playing player (host paused). */
    public static void f() {
        b_2 manager = a();
        if (manager.current != null && manager.current.pauseByHost()) {
            manager.pausedByHost = true;
        }
    }

    /** Resumes the player that f() paused (host resumed). */
    public static void g() {
        b_2 manager = a();
        if (manager.current != null && manager.pausedByHost) {
            manager.current.resumeByHost();
        }
        manager.pausedByHost = false;
    }

    // ---- used by GSYVideoPlayer ----

    GSYVideoPlayer current() {
        return current;
    }

    void setCurrent(GSYVideoPlayer player, int position, String tag) {
        current = player;
        playPosition = position;
        playTag = tag == null ? "" : tag;
        pausedByHost = false;
    }

    /** Hands the playing role to another view of the same video (full-screen copy and back). */
    void replaceCurrent(GSYVideoPlayer from, GSYVideoPlayer to) {
        if (current == from) {
            current = to;
        }
    }

    void clear() {
        current = null;
        playPosition = -1;
        playTag = "";
        pausedByHost = false;
    }
}
