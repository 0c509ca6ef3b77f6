/*
 * Detects a shake from accelerometer readings and then calls a listener. start registers one
 * shared instance at game rate. A reading is kept only when its timestamp is more than 200 units
 * after the last kept sample. After each reading, checkShake scans all kept samples. A shake needs
 * each axis to cross above +threshold and below −threshold at least minCount times each. The
 * listener then runs and the samples are cleared. No other path removes samples, so crossings
 * build up until a shake is found.
 */
package com.project.future.callrecorder.data;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

public class ShakeDetector implements SensorEventListener {


    /**
     * Static, so at most one detector is registered through this class at a time.
     */
    private static SensorManager sensorManager;
    private static ShakeDetector instance;
    private ShakeListener listener;
    private ArrayList<SensorSample> samples;
    private float threshold;
    private int minCount;
    /**
     * Guards samples between appending in onSensorChanged and scanning in checkShake.
     */
    private Object lock;

    public interface ShakeListener {
        void onShake();
    }

    /**
     * Registers a detector with the accelerometer, replacing any earlier one. The listener is
     * called when every axis has swung both ways past 5 m/s² at least twice.
     */
    public static void start(Context context, ShakeListener listener) {
        stop();
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        instance = new ShakeDetector();
        instance.listener = listener;
        instance.samples = new ArrayList<>();
        instance.lock = new Object();
        instance.threshold = 5f;
        instance.minCount = 2;
        sensorManager.registerListener(instance, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Unregisters the detector that start registered, if any.
     */
    public static void stop() {
        if (sensorManager != null && instance != null) {
            sensorManager.unregisterListener(instance);
        }
        reset();
    }

    /**
     * Clears the static references only. stop calls this after unregistering.
     */
    public static void reset() {
        sensorManager = null;
        instance = null;
    }


    private void checkShake() {
        synchronized (lock) {
            // Holds each axis's last crossing: 0 means none yet, 1 means above +threshold, and −1
            // means below −threshold. A crossing counts only when the direction changes, so a run
            // of high readings counts once.
            int[] flags = {0, 0, 0};
            // Holds positive and negative crossing counts for x, y and z. Example on x: readings
            // 6, 7, −6, 6, −6 count at 6, skip 7, then count −6, 6 and −6. That gives {2, 2},
            // which meets minCount 2.
            int[][] count = {{0, 0}, {0, 0}, {0, 0}};
            for (SensorSample sample : samples) {
                if (sample.getX() > threshold && flags[0] < 1) {
                    flags[0] = 1;
                    count[0][0] += 1;
                }
                if (sample.getX() < (-1 * threshold) && flags[0] > -1) {
                    flags[0] = -1;
                    count[0][1] += 1;
                }
                if (sample.getY() > threshold && flags[1] < 1) {
                    flags[1] = 1;
                    count[1][0] += 1;
                }
                if (sample.getY() < (-1 * threshold) && flags[1] > -1) {
                    flags[1] = -1;
                    count[1][1] += 1;
                }
                if (sample.getZ() > threshold && flags[2] < 1) {
                    flags[2] = 1;
                    count[2][0] += 1;
                }
                if (sample.getZ() < (-1 * threshold) && flags[2] > -1) {
                    flags[2] = -1;
                    count[2][1] += 1;
                }
            }
            // All six counts must reach minCount; one short count returns with no shake.
            for (int[] axisCounts : count) {
                for (int i : axisCounts) {
                    if (i < minCount) {
                        return;
                    }
                }
            }
            // onShake runs inside the lock on the sensor callback thread. The samples are cleared
            // only after it returns.
            listener.onShake();
            samples.clear();
        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorSample sample = new SensorSample(event.values[0], event.values[1], event.values[2], event.timestamp);
        synchronized (lock) {
            // The first reading is always kept. Later readings are kept only when their timestamp
            // gap from the last kept sample is over 200.
            if (samples.size() == 0) {
                samples.add(sample);
            } else if (sample.getTimestamp() - samples.get(samples.size() - 1).getTimestamp() > 200) {
                samples.add(sample);
            }
        }
        checkShake();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    private class SensorSample {
        private final float x;
        private final float y;
        private final float z;
        private final long timestamp;

        public SensorSample(float x, float y, float z, long timestamp) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.timestamp = timestamp;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getZ() {
            return z;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return "SensorBundle{mXAcc=" + x + ", mYAcc=" + y + ", mZAcc=" + z + ", mTimestamp=" + timestamp + '}';
        }
    }
}
