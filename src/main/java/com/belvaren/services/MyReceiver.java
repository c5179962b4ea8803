/*
 * A broadcast receiver whose onReceive takes no action on any intent, and whose bundle formatter
 * always returns null.
 */
package com.belvaren.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyReceiver extends BroadcastReceiver {

    private String printBundle(Bundle bundle) {
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
