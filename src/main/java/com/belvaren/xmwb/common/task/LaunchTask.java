package com.belvaren.xmwb.common.task;

import android.app.Activity;

import com.belvaren.xmwb.common.helper.LoginStateHelper;
import com.belvaren.xmwb.common.util.ChannelManager;

/**
 * What the splash would have done when a screen opened from a link goes on to the main screen: restore the
 * sign-in and load the channels.
 */
public class LaunchTask {
    private final Activity activity;

    public LaunchTask(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        new LoginStateHelper(activity).update();
        ChannelManager.getInstance().loadChannels(activity, null);
    }
}
