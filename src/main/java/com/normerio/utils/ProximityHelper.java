package com.normerio.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Watches the proximity sensor during a call and tells the screen (when it is a {@link Listener})
 * whether something is near (the phone at the ear).
 */
public class ProximityHelper implements SensorEventListener {
    /** Told when the proximity changes. */
    public interface Listener {
        void onProximityChanged(boolean near);
    }

    private final Context context;
    private final boolean notify;
    private final SensorManager sensorManager;
    private final Sensor sensor;
    private boolean started;

    /** notify: tell the context (a Listener) of each change. */
    public ProximityHelper(Context context, boolean notify) {
        this.context = context;
        this.notify = notify;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public void start() {
        if (!started && sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            started = true;
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        boolean near = event.values.length > 0 && event.values[0] < Math.min(5f, sensor.getMaximumRange());
        if (notify && context instanceof Listener) {
            ((Listener) context).onProximityChanged(near);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
