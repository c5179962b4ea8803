/*
 * Declares a broadcast receiver that stores the boot-completed action name in a field; its
 * onReceive handler has an empty body.
 */
package com.belvaren.xmwb.common.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootupReceiver extends BroadcastReceiver {

    private final String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
