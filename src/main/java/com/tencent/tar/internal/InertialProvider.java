/*
 * Contract for a sensor source: resume starts delivery, stop ends it, and each registered
 * EventListener gets SensorEventData only for sensor types it accepts through isDeviceNeeded.
 * SensorEventData is a plain holder for one reading.
 */
package com.tencent.tar.internal;

import android.hardware.SensorEvent;

public interface InertialProvider {
    public static class SensorEventData {
        public int accuracy;
        public int sensorType;
        public long timestamp;
        public float[] values;

        public SensorEventData(SensorEvent event){
            accuracy = event.accuracy;
            sensorType = event.sensor.getType();
            timestamp = event.timestamp;
            // Keeps a reference to the event's own values array, while the array constructor below
            // clones its argument.
            values = event.values;
        }

        /**
         * Builds a fresh three-element array from x, y and z; accuracy stays 0.
         */
        public SensorEventData(int sensorType, long timestamp, float x, float y, float z){
            this.sensorType = sensorType;
            this.timestamp = timestamp;
            this.values = new float[3];
            this.values[0] = x;
            this.values[1] = y;
            this.values[2] = z;
        }

        public SensorEventData(int sensorType, long timestamp, float[] values) {
            this.sensorType = sensorType;
            this.timestamp = timestamp;
            this.values = values.clone();
        }
    }

    public interface EventListener {
        void onSensorChanged(SensorEventData data);
        boolean isDeviceNeeded(int type);
    }

    int[] runningDevices();
    void addEventListener(EventListener listener);
    void resume();
    void stop();
}
