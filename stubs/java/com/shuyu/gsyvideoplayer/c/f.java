// Stand-in for GSYVideoPlayer's OrientationUtils (com.shuyu.gsyvideoplayer.c.f, obfuscated names kept as the app
// calls them), which no registry serves: only the members this app calls. Turns the activity to landscape and back
// for a player. The library also follows the device sensor when enabled; this stand-in has no sensor listener, so
// a(boolean) only keeps the switch and c() has nothing to release.
package com.shuyu.gsyvideoplayer.c;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.GSYVideoPlayer;

public class f {

    private final Activity activity;
    private final GSYVideoPlayer player;
    private boolean enable = true;
    private boolean landscape;

    public f(Activity activity, GSYVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /** Toggles the activity between landscape and portrait (resolveByClick). */
    public void a() {
        if (!landscape) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            landscape = true;
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            landscape = false;
        }
    }

    /** Switches sensor-driven rotation on or off. */
    public void a(boolean enable) {
        this.enable = enable;
    }

    /** Back to portrait if turned to landscape; returns the delay (ms) the caller should wait before going on. */
    public int b() {
        if (!landscape) {
            return 0;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        landscape = false;
        return 500;
    }

    /** Releases the orientation listener. */
    public void c() {
    }
}
