/*
 * Turns accelerometer and magnetometer readings into a smoothed device orientation.
 * onSensorChanged stores the latest reading of each sensor and builds a rotation matrix through
 * SensorManager. It chains that matrix with fixed axis-remap matrices and a declination matrix,
 * then averages it with the last 50 results to produce outputRotationMatrix and the azimuth, pitch
 * and roll angles. start must run before register or resume, because it fetches the SensorManager
 * and sensors and fills the history slots that onSensorChanged writes into. Magnetometer accuracy
 * changes drive a calibration dialog whose cancelled state is static and so shared by every
 * instance.
 */
package com.meizu.net.map.common;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.meizu.net.map.MapApplication;
import com.meizu.net.map.R;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class CompassHelper implements SensorEventListener {
    private static final String TAG = CompassHelper.class.getSimpleName();
    /**
     * Set when the user cancels the calibration dialog, which blocks showCalibration until high
     * magnetometer accuracy or forceShowCalibration clears it; being static, one cancellation
     * holds for all instances.
     */
    private static final AtomicBoolean calibrationCancelled = new AtomicBoolean(false);
    /**
     * Static guard so only one event is processed at a time across all instances; an event that
     * arrives while another is being processed is dropped, not queued.
     */
    private static final AtomicBoolean sensorBusy = new AtomicBoolean(false);
    private GeomagneticField geomagneticField;
    private final ARMatrix pureRotationMatrix;
    /**
     * Ring buffer of the 50 latest inverted input rotations; start creates its slots, and the mean
     * of all of them becomes the output.
     */
    private final ARMatrix[] pureRotationHistory;
    /**
     * Next slot of pureRotationHistory to overwrite, wrapping from 49 back to 0.
     */
    private int pureRotationIndex;
    private final ARVector pureRotationVector;

    private Sensor accelerometer;
    private Sensor magnetometer;
    private SensorEventListener externalListener;
    private float azimuth;
    private float pitch;
    private float roll;
    /**
     * Rate passed to registerListener; start replaces it only with a value from 0 to
     * SENSOR_DELAY_NORMAL, so an out-of-range argument keeps the previous rate, initially 2
     * (SENSOR_DELAY_UI).
     */
    private int sensorDelay;
    private SensorManager sensorManager;
    private final float[] rotationMatrixOriginal;
    private final float[] rotationMatrixRemapped;
    private flyme.support.v7.app.AlertDialog calibrationDialog;
    private final ARMatrix deviceRotationMatrix;
    private Context context;
    /**
     * Latest raw readings; both stay zero until their sensor first reports.
     */
    protected final float[] accelerometerData;
    protected final float[] magnetometerData;
    protected final ARMatrix declinationMatrix;
    protected final ARMatrix axisRemapMatrix;
    protected final ARMatrix screenOrientationMatrix;
    protected final ARMatrix outputRotationMatrix;
    private final ARMatrix inputRotationMultiplication;
    protected int accelerometerAccuracy;
    protected int magnetometerAccuracy;
    protected boolean calibrationEnabled;
    protected boolean listening;

    public CompassHelper(Context context) {
        pureRotationMatrix = new ARMatrix();
        pureRotationHistory = new ARMatrix[50];
        pureRotationIndex = 0;
        pureRotationVector = new ARVector();
        rotationMatrixOriginal = new float[9];
        rotationMatrixRemapped = new float[9];
        deviceRotationMatrix = new ARMatrix();
        sensorDelay = 2;
        accelerometerData = new float[3];
        magnetometerData = new float[3];
        accelerometerAccuracy = 0;
        magnetometerAccuracy = 0;
        calibrationEnabled = false;
        declinationMatrix = new ARMatrix();
        axisRemapMatrix = new ARMatrix();
        screenOrientationMatrix = new ARMatrix();
        outputRotationMatrix = new ARMatrix();
        inputRotationMultiplication = new ARMatrix();
        listening = false;
        this.context = context;
    }

    /**
     * Transposes the averaged matrix to send the unit X axis through it, and takes azimuth and
     * pitch from the result. A second transpose restores the matrix before the unit Y axis is sent
     * through it for roll. Adding 360 before the modulo maps a negative angle such as -30 to 330.
     * Pitch is 0 when the Y/Z angle is ±90 and -90 when it is 0.
     */
    private void updateAngles() {
        pureRotationVector.set(0.0F, 0.0F, 0.0F);
        pureRotationMatrix.transpose();
        pureRotationVector.set(1.0F, 0.0F, 0.0F);
        pureRotationVector.transform(pureRotationMatrix);
        azimuth = (GeoMath.computeAngle(0.0F, 0.0F, pureRotationVector.x, pureRotationVector.z) + 360.0F) % 360.0F;
        pitch = -(90.0F - Math.abs(GeoMath.computeAngle(0.0F, 0.0F, pureRotationVector.y, pureRotationVector.z)));
        pureRotationMatrix.transpose();
        pureRotationVector.set(0.0F, 1.0F, 0.0F);
        pureRotationVector.transform(pureRotationMatrix);
        roll = -GeoMath.computeAngle(0.0F, 0.0F, pureRotationVector.y, pureRotationVector.z);
    }

    public float getRoll() {
        return roll;
    }

    public float getPitch() {
        return pitch;
    }


    /**
     * Rebuilds the declination matrix for the given fix, but only while registered; otherwise the
     * last matrix stays, and start resets it to identity.
     */
    public void updateDeclination(Location location) {
        if (listening) {
            geomagneticField = new GeomagneticField((float) location.getLatitude(),
                    (float) location.getLongitude(),
                    (float) location.getAltitude(),
                    System.currentTimeMillis());
            // Declination is negated before the rotation is built, so a field 5 degrees east gives
            // a rotation of -5 degrees about the Y axis.
            float declinationRad = (float) Math.toRadians(-geomagneticField.getDeclination());
            declinationMatrix.toIdentity();
            declinationMatrix.setValues((float) Math.cos(declinationRad),
                    0.0F,
                    (float) Math.sin(declinationRad),
                    0.0F,
                    1.0F,
                    0.0F,
                    (float) -Math.sin(declinationRad),
                    0.0F,
                    (float) Math.cos(declinationRad));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (externalListener != null) {
            externalListener.onAccuracyChanged(sensor, accuracy);
        }
        Logger.log(TAG, "onAccuracyChanged sensor.getType() = " + sensor.getType() + ", accuracy = " + accuracy);
        // Type 2 is TYPE_MAGNETIC_FIELD, and only its accuracy is watched, only while calibration
        // is enabled.
        if (calibrationEnabled && sensor.getType() == 2) {
            // Accuracy up to SENSOR_STATUS_ACCURACY_MEDIUM (2) shows the dialog. Only HIGH (3)
            // dismisses it and clears a cancellation, so a later drop can show it again.
            if (accuracy <= 2) {
                showCalibration();
            } else {
                calibrationCancelled.compareAndSet(true, false);
                dismissCalibration();
            }
        }
    }

    public void setCalibrationEnabled(boolean enabled) {
        calibrationEnabled = enabled;
    }

    /**
     * Shows the dialog only if the user had cancelled it, clearing the cancellation first so
     * showCalibration does not bail out; if nothing was cancelled it does nothing.
     */
    public void forceShowCalibration() {
        Logger.log(TAG, "forceShowCalibration " + calibrationCancelled.get());
        if (calibrationCancelled.compareAndSet(true, false)) {
            showCalibration();
        }
    }

    private void showCalibration() {
        Logger.log(TAG, "showCalibration " + calibrationCancelled.get());
        if (!calibrationCancelled.get()) {
            // The dialog is built once, on first need, and reused for later shows.
            if (calibrationDialog == null) {
                View calibrationView = LayoutInflater.from(context).inflate(R.layout.map_calibration_layout, null);
                Button cancelButton = (Button) calibrationView.findViewById(R.id.map_calibration_btn_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calibrationCancelled.compareAndSet(false, true);
                        dismissCalibration();
                    }
                });

                calibrationDialog = new flyme.support.v7.app.AlertDialog.Builder(context).create();
                calibrationDialog.setView(calibrationView);
                // Back or outside-touch cancellation also counts as the user declining
                // calibration; the dialog dismisses itself in that case.
                calibrationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        calibrationCancelled.compareAndSet(false, true);
                    }
                });
            }

            if (!calibrationDialog.isShowing()) {
                calibrationDialog.show();
            }
        }
    }

    private void dismissCalibration() {
        if (calibrationDialog != null && calibrationDialog.isShowing()) {
            calibrationDialog.dismiss();
        }
    }

    /**
     * Each call refetches the sensors, replaces every history slot and resets declination, so
     * smoothing starts over after every start.
     */
    public void start(int sensorDelay, SensorEventListener listener) {
        if (sensorDelay >= 0 && sensorDelay <= SensorManager.SENSOR_DELAY_NORMAL) {
            this.sensorDelay = sensorDelay;
        }

        setListener(listener);

        // The sensor service comes from the application context, not from the constructor's
        // context.
        sensorManager = (SensorManager) MapApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        for (int i = 0; i < pureRotationHistory.length; ++i) {
            pureRotationHistory[i] = new ARMatrix();
        }

        // With -90 degrees, cos is about 0 and sin is -1, so this matrix becomes rows (1,0,0),
        // (0,0,1), (0,-1,0).
        float axisRemapAngRad = (float) Math.toRadians(-90);
        axisRemapMatrix.setValues(1.0F,
                0.0F,
                0.0F,
                0.0F,
                (float) Math.cos(axisRemapAngRad),
                (float) -Math.sin(axisRemapAngRad),
                0.0F,
                (float) Math.sin(axisRemapAngRad),
                (float) Math.cos(axisRemapAngRad));
        // Same angle about the Y axis, giving rows (0,0,-1), (0,1,0), (1,0,0).
        screenOrientationMatrix.setValues((float) Math.cos(axisRemapAngRad),
                0.0F,
                (float) Math.sin(axisRemapAngRad),
                0.0F,
                1.0F,
                0.0F,
                (float) -Math.sin(axisRemapAngRad),
                0.0F,
                (float) Math.cos(axisRemapAngRad));
        declinationMatrix.toIdentity();
    }

    public void pause() {
        unregister();
    }

    public void resume() {
        register();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // If another event holds the flag, this event is ignored and not forwarded to the external
        // listener either.
        if(sensorBusy.compareAndSet(false, true)) {
            if (event.sensor.getType() == 1) {
                accelerometerData[0] = event.values[0];
                accelerometerData[1] = event.values[1];
                accelerometerData[2] = event.values[2];
                accelerometerAccuracy = event.accuracy;
            } else if (event.sensor.getType() == 2) {
                magnetometerData[0] = event.values[0];
                magnetometerData[1] = event.values[1];
                magnetometerData[2] = event.values[2];
                magnetometerAccuracy = event.accuracy;
            }

            // Until both sensors have reported there is no rotation, and the event is skipped.
            if (!SensorManager.getRotationMatrix(rotationMatrixOriginal, (float[]) null, accelerometerData, magnetometerData)) {
                // The flag must be released on this early exit too, or every later event would be
                // dropped.
                sensorBusy.set(false);
                return;
            }
            // Remaps with the device X axis as AXIS_Y and its Y axis as AXIS_MINUS_Z, as used when
            // the device is held upright.
            SensorManager.remapCoordinateSystem(rotationMatrixOriginal, 2, 131, rotationMatrixRemapped);
            deviceRotationMatrix.setValues(rotationMatrixRemapped[0],
                    rotationMatrixRemapped[1],
                    rotationMatrixRemapped[2],
                    rotationMatrixRemapped[3],
                    rotationMatrixRemapped[4],
                    rotationMatrixRemapped[5],
                    rotationMatrixRemapped[6],
                    rotationMatrixRemapped[7],
                    rotationMatrixRemapped[8]);

            // Matrix products do not commute, so this exact sequence of factors fixes the result;
            // the inverse of the product is what is stored and averaged.
            inputRotationMultiplication.toIdentity();
            inputRotationMultiplication.multiply(declinationMatrix);
            inputRotationMultiplication.multiply(axisRemapMatrix);
            inputRotationMultiplication.multiply(deviceRotationMatrix);
            inputRotationMultiplication.multiply(axisRemapMatrix);
            inputRotationMultiplication.multiply(screenOrientationMatrix);
            inputRotationMultiplication.invert();

            // Overwrites the oldest slot, so the history always holds the latest 50 results once
            // 50 events have been processed.
            pureRotationHistory[pureRotationIndex].copyFrom(inputRotationMultiplication);
            ++pureRotationIndex;
            if (pureRotationIndex >= pureRotationHistory.length) {
                pureRotationIndex = 0;
            }

            // average the recent rotations to smooth the output
            pureRotationMatrix.setValues(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);

            for (int i = 0; i < pureRotationHistory.length; ++i) {
                pureRotationMatrix.add(pureRotationHistory[i]);
            }

            // Element-wise mean: the sum of the 50 matrices is scaled by 1/50 = 0.02.
            pureRotationMatrix.scale(1.0F / (float) pureRotationHistory.length);

            // Copied before updateAngles, which transposes pureRotationMatrix in place while it
            // works.
            outputRotationMatrix.copyFrom(pureRotationMatrix);

            updateAngles();

            // Released before forwarding, so the external callback runs with angles and output
            // already updated and does not hold the guard.
            sensorBusy.set(false);
            if (externalListener != null) {
                externalListener.onSensorChanged(event);
            }
        }
    }


    /**
     * Sets listening, which enables updateDeclination; needs start to have run so sensorManager is
     * set.
     */
    public void register() {
        sensorManager.registerListener(this, accelerometer, sensorDelay);
        sensorManager.registerListener(this, magnetometer, sensorDelay);
        listening = true;
    }

    public void unregister() {
        sensorManager.unregisterListener(this, accelerometer);
        sensorManager.unregisterListener(this, magnetometer);
        listening = false;
    }

    /**
     * Returns the live instance that each sensor event overwrites in place, not a snapshot.
     */
    public ARMatrix getOutputMatrix() {
        return outputRotationMatrix;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setListener(SensorEventListener listener) {
        externalListener = listener;
    }
}
