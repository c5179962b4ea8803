// Stand-in for GSYVideoPlayer's LockClickListener (com.shuyu.gsyvideoplayer.a.b, an obfuscated name kept as the app
// calls it), which no registry serves. Told when the full-screen lock button is toggled.
package com.shuyu.gsyvideoplayer.a;

import android.view.View;

public interface b {
    void onClick(View view, boolean lock);
}
