/*
 * Registers itself with the Android SensorManager for four sensors on resume and unregisters from
 * all of them on stop. Each incoming event's timestamp is moved onto the elapsedRealtimeNanos
 * clock, using an offset measured at the first event, and the event is then passed to every
 * listener that wants its sensor type. The Context is held weakly, so if it has been collected,
 * resume and stop do nothing.
 */
package com.tencent.tar.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InertialProviderImpl implements SensorEventListener, InertialProvider {
    /**
     * Parallel to RUNNING_DEVICES_DELAYS by index; resume reads the delay at each device's index,
     * so both arrays must stay the same length.
     */
    private final static int[] RUNNING_DEVICES = {
            Sensor.TYPE_GRAVITY,
            Sensor.TYPE_GYROSCOPE,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_MAGNETIC_FIELD
    };
    // sampling period in microseconds
    private final static int[] RUNNING_DEVICES_DELAYS = {
            10000,
            10000,
            10000,
            10000,
    };

    private WeakReference<Context> _context;
    private List<EventListener> mEventListeners = new ArrayList<>();
    /**
     * Nanosecond offset from the sensor clock to the elapsed-realtime clock; -1 means it has not
     * been measured yet.
     */
    private long mTimestampDiff = -1;

    public InertialProviderImpl(Context context) {
        _context = new WeakReference<>(context);
    }

    @Override
    public void resume() {
        Context context = _context.get();
        if (context != null) {
            SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            for (int i = 0; i < RUNNING_DEVICES.length; ++i) {
                sm.registerListener(this, sm.getDefaultSensor(RUNNING_DEVICES[i]), RUNNING_DEVICES_DELAYS[i]);
            }
        }
    }

    @Override
    public void stop() {
        Context context = _context.get();
        if (context != null) {
            SensorManager sm = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            sm.unregisterListener(this);
        }
    }

    @Override
    public int[] runningDevices() {
        return RUNNING_DEVICES;
    }

    @Override
    public void addEventListener(EventListener listener) {
        // A listener already in the list (by equals) is not added again, so it never receives an
        // event twice.
        if (!mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    /**
     * elapsedRealtimeNanos requires API level 17.
     */
    @TargetApi(17)
    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        long beforeNano, afterNano;
        beforeNano = SystemClock.elapsedRealtimeNanos();
        afterNano = event.timestamp;
        if (mTimestampDiff == -1) {
            mTimestampDiff = beforeNano - afterNano;
            Log.d("TarSDKLog", "first create timediff mTimestampDiff = " +mTimestampDiff
                    + ", system nano = " + beforeNano + ", sensorNano = " + afterNano);
        }
        // map the sensor timestamp onto the elapsed-realtime clock, falling back to now on large drift
        if (Math.abs(afterNano + mTimestampDiff - beforeNano) > 10000000) {
            // Example: offset 5,000,000 ns, sensor time 100,000,000 ns and now 120,000,000 ns;
            // 105,000,000 is off by 15,000,000 ns, above 10 ms, so the event is stamped with now.
            event.timestamp = beforeNano;
        } else {
            event.timestamp = event.timestamp + mTimestampDiff;
        }
        for (int i = 0; i < mEventListeners.size(); ++i) {
            EventListener listener = mEventListeners.get(i);
            if (listener.isDeviceNeeded(type)) {
                // The timestamp was already rewritten in place, so each listener's copy carries
                // the adjusted time.
                listener.onSensorChanged(new SensorEventData(event));

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
