// Stand-in for GSYVideoPlayer's NormalGSYWebVideoPlayer (com.shuyu.gsyvideoplayer.video), which no registry serves:
// only the members this app calls beyond StandardGSYVideoPlayer (the touch-gesture switch and the lock listener).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

public class NormalGSYWebVideoPlayer extends StandardGSYVideoPlayer {

    public NormalGSYWebVideoPlayer(Context context) {
        super(context);
    }

    public NormalGSYWebVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether touch gestures (seek, volume, brightness) are on outside full screen; this stand-in has none. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /** Told when the full-screen lock button is toggled (shown when setNeedLockFull(true)). */
    public void setLockClickListener(com.shuyu.gsyvideoplayer.a.b lockClickListener) {
        mLockClickListener = lockClickListener;
    }
}
