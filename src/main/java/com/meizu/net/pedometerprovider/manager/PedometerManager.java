package com.meizu.net.pedometerprovider.manager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the device's step counter. The count is the number of steps the sensor has reported
 * since this manager started listening; 0 until the first report or on devices without a step
 * counter.
 */
public class PedometerManager implements SensorEventListener {
    private static PedometerManager instance;

    private float baseSteps = -1;
    private int stepCount;

    public static synchronized PedometerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PedometerManager(context.getApplicationContext());
        }
        return instance;
    }

    private PedometerManager(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public synchronized int getStepCount() {
        return stepCount;
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        if (event.values == null || event.values.length == 0) {
            return;
        }
        float total = event.values[0];
        if (baseSteps < 0 || total < baseSteps) {
            // First report, or the counter restarted (reboot): count from here.
            baseSteps = total - stepCount;
        }
        stepCount = (int) (total - baseSteps);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
