// Stand-in for the Baidu Location SDK (com.baidu.location), which no registry serves: only the members this app
// calls. Location is a device: a started client hands its listeners one fixed test location (TEST_LATITUDE,
// TEST_LONGITUDE, in Shanghai) on the main looper, as the SDK delivers a fix.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** The fixed test location a started client reports (bd09ll). */
    public static final double TEST_LATITUDE = 31.2304;
    public static final double TEST_LONGITUDE = 121.4737;

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    /**
     * Each start posts one fixed fix to the listeners and ignores the option's scan span, whereas
     * the SDK reports device fixes and repeats them at that span; a stop before the post runs
     * drops it.
     */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = new BDLocation(TEST_LATITUDE, TEST_LONGITUDE, 30f);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
