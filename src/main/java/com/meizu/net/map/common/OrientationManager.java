/*
 * Turns accelerometer and magnetometer readings into a smoothed device orientation, and asks the
 * user to calibrate the compass when magnetic accuracy drops. Call initialize first, because it
 * gets the sensor manager and fills the history buffer; then resume and pause register and
 * unregister the sensors. Each sensor event updates the latest readings and builds a rotation
 * matrix corrected for the magnetic declination that updateLocation sets. That matrix goes into a
 * 50-slot ring, and the ring is averaged into mResultMatrix, from which azimuth and roll are
 * derived. The optional listener passed to initialize is called after each processed event and on
 * every accuracy change.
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
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.meizu.net.map.R;
import com.meizu.net.map.utils.GeoMath;
import com.meizu.net.map.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class OrientationManager implements SensorEventListener {
    private static final String TAG = OrientationManager.class.getSimpleName();

    // Set once the user has dismissed the calibration prompt, so it is not shown again on its own.
    private static final AtomicBoolean sCalibrationNeeded = new AtomicBoolean(false);
    /**
     * Holds the sum of all history matrices divided by the history length; computeOrientation
     * transposes it and then transposes it back, so it ends up as averaged.
     */
    private final ARMatrix mAverageMatrix = new ARMatrix();

    private float mAzimuth;
    private float mPitch;
    private float mRoll;

    private SensorManager mSensorManager;

    // Sensors
    private Sensor mAccelerometer;
    private Sensor mMagnetometer;
    private GeomagneticField mGeomagneticField;

    // This array holds a history of the previously calculated orientations
    private final ARMatrix[] mHistory = new ARMatrix[50];
    /**
     * Next slot to overwrite; it wraps from 49 to 0, so the oldest matrix is always the one
     * replaced.
     */
    private int mHistoryIndex = 0;

    private final ARVector mVector = new ARVector();

    // Temporary matrices used in various places.
    private final float[] mRotationMatrix = new float[9];
    private final float[] mRemappedMatrix = new float[9];
    private final ARMatrix mDeviceMatrix = new ARMatrix();

    // Mutex used when a new set of sensor data is being processed.
    private static final AtomicBoolean sProcessing = new AtomicBoolean(false);

    // Latest accelerometer readings
    protected final float[] mAccelValues = new float[3];

    // Latest magnetometer readings
    protected final float[] mMagValues = new float[3];

    // Accuracy of the latest magnetometer and accelerometer readings
    protected int mMagAccuracy;
    protected int mAccelAccuracy;

    /**
     * Rotation about the vertical axis by the negative declination; it stays the identity until
     * updateLocation gets a fix.
     */
    protected final ARMatrix mDeclinationMatrix = new ARMatrix();
    protected final ARMatrix mFixedRotation = new ARMatrix();
    protected final ARMatrix mOrientationFix = new ARMatrix();
    /**
     * Copy of the averaged matrix from the latest processed event; getResultMatrix hands out this
     * same object, so its values change with every event.
     */
    protected final ARMatrix mResultMatrix = new ARMatrix();
    private final ARMatrix mTempMatrix = new ARMatrix();

    /**
     * Used whenever initialize gets a delay outside 0 to 3.
     */
    private int mSensorDelay = SensorManager.SENSOR_DELAY_UI;
    protected boolean mCalibrationEnabled;

    protected boolean mRunning = false;

    private Context mContext;
    private AlertDialog mCalibrationDialog;
    private SensorEventListener mListener;

    public OrientationManager(Context context) {
        mContext = context;
    }

    private void computeOrientation() {
        mVector.set(0.0f, 0.0f, 0.0f);

        // Calculate the azimuth
        mAverageMatrix.transpose();
        mVector.set(1.0f, 0.0f, 0.0f);
        mVector.prod(mAverageMatrix);
        // Adding 360 before taking the remainder maps angles from -360 to 360 into the range 0 to
        // 360, so -30 becomes 330 and 45 stays 45.
        mAzimuth = (GeoMath.computeAngle(0, 0, mVector.x, mVector.z) + 360) % 360;

        // Calculate the inclination
        mPitch = -(90 - Math.abs(GeoMath.computeAngle(0, 0, mVector.y, mVector.z)));

        // The second transpose restores the averaged matrix before the roll is read from it.
        mAverageMatrix.transpose();
        mVector.set(0.0f, 1.0f, 0.0f);
        mVector.prod(mAverageMatrix);
        mRoll = -GeoMath.computeAngle(0, 0, mVector.y, mVector.z);
    }

    public float getRoll() {
        return mRoll;
    }

    public void updateLocation(Location location) {
        if (!mRunning) {
            return;
        }

        // Rebuilt from the current time on each fix, because the field model depends on both
        // position and date.
        mGeomagneticField = new GeomagneticField((float) location.getLatitude(),
                (float) location.getLongitude(), (float) location.getAltitude(),
                System.currentTimeMillis());

        // Declination is in degrees with east positive; it is negated and converted to radians, so
        // 5 degrees east gives about -0.0873 rad, with cos 0.9962 and sin -0.0872.
        float declination = (float) Math.toRadians(-mGeomagneticField.getDeclination());

        mDeclinationMatrix.toIdentity();
        mDeclinationMatrix.set(
                (float)Math.cos(declination), 0, (float)Math.sin(declination), 0, 1, 0,
                (float)-Math.sin(declination), 0, (float)Math.cos(declination));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (mListener != null) {
            mListener.onAccuracyChanged(sensor, accuracy);
        }

        LogUtils.log(TAG, "onAccuracyChanged sensor.getType() = "+sensor.getType()+", accuracy = "+accuracy);
        // Only magnetometer accuracy drives the prompt, and only while calibration is enabled.
        if (mCalibrationEnabled && sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            // MEDIUM and below, including LOW and UNRELIABLE, show the prompt; HIGH clears the
            // dismissed flag and hides the prompt, so a later drop in accuracy prompts again.
            if (accuracy <= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                showCalibration();
            } else {
                sCalibrationNeeded.compareAndSet(true, false);
                dismissCalibration();
            }
        }
    }

    public void setCalibrationEnabled(boolean enable) {
        mCalibrationEnabled = enable;
    }

    public void forceShowCalibration() {
        LogUtils.log(TAG, "forceShowCalibration "+sCalibrationNeeded.get());

        // Shows the prompt only if the user had dismissed it, and clears that flag first so
        // showCalibration does not return early.
        if (sCalibrationNeeded.compareAndSet(true, false)) {
            showCalibration();
        }
    }

    private void showCalibration() {
        LogUtils.log(TAG, "showCalibration "+sCalibrationNeeded.get());
        // Stays quiet after the user dismissed the prompt, until high accuracy or
        // forceShowCalibration resets the flag.
        if (sCalibrationNeeded.get()) {
            return;
        }

        // The dialog is built once and reused; both the cancel button and a dialog cancel mark it
        // as dismissed.
        if (mCalibrationDialog == null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.map_calibration_layout, null);
            Button noShowBtn = (Button) contentView.findViewById(R.id.map_calibration_btn_cancel);
            noShowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sCalibrationNeeded.compareAndSet(false, true);
                    dismissCalibration();
                }
            });
            mCalibrationDialog = new AlertDialog.Builder(mContext).create();
            mCalibrationDialog.setView(contentView);
            mCalibrationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    sCalibrationNeeded.compareAndSet(false, true);
                }
            });
        }

        if (!mCalibrationDialog.isShowing()) {
            mCalibrationDialog.show();
        }
    }

    private void dismissCalibration() {
        if (mCalibrationDialog != null && mCalibrationDialog.isShowing()) {
            mCalibrationDialog.dismiss();
        }
    }

    public void initialize(int sensorDelay, SensorEventListener listener) {
        // Values 0 to 3 cover the SensorManager delay constants from SENSOR_DELAY_FASTEST to
        // SENSOR_DELAY_NORMAL; any other value, such as a period in microseconds, leaves
        // SENSOR_DELAY_UI in place.
        if (sensorDelay >= 0 && sensorDelay <= 3) {
            mSensorDelay = sensorDelay;
        }

        setListener(listener);

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Every slot needs its own matrix, because onSensorChanged copies into a slot instead of
        // replacing it.
        for (int x = 0; x < mHistory.length; x++) {
            mHistory[x] = new ARMatrix();
        }

        final float DEFAULT_ANGLE = -90;
        // -90 degrees in radians, so cos is about 0 and sin is -1, which makes both fixed matrices
        // quarter turns.
        final float rotation = (float) Math.toRadians(DEFAULT_ANGLE);
        // Quarter turn about the X axis; onSensorChanged applies it on both sides of the device
        // matrix.
        mFixedRotation.set(1, 0, 0, 0, (float) Math.cos(rotation), (float) -Math.sin(rotation), 0,
                (float) Math.sin(rotation), (float) Math.cos(rotation));

        // Quarter turn about the Y axis, applied last in the chain.
        mOrientationFix.set((float)Math.cos(rotation), 0, (float)Math.sin(rotation), 0, 1, 0,
                (float)-Math.sin(rotation), 0, (float)Math.cos(rotation));

        mDeclinationMatrix.toIdentity();
    }

    public void pause() {
        unregisterSensors();
    }

    public void resume() {
        registerSensors();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The flag is static, so events that arrive on any instance while one is being processed
        // are dropped, not queued.
        if (sProcessing.compareAndSet(false, true)) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mAccelValues[0] = event.values[0];
                mAccelValues[1] = event.values[1];
                mAccelValues[2] = event.values[2];
                mAccelAccuracy = event.accuracy;
            } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mMagValues[0] = event.values[0];
                mMagValues[1] = event.values[1];
                mMagValues[2] = event.values[2];
                mMagAccuracy = event.accuracy;
            }

            // Calculate the rotation to a matrix from the acceleration
            // and magnetic fields.
            if (!SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelValues, mMagValues)) {
                // getRotationMatrix returns false when gravity is too weak, as with the zeroed
                // readings before the first accelerometer event; the flag is released and the
                // event is not passed on to the listener.
                sProcessing.set(false);
                return;
            }

            // The new X axis is the device Y axis and the new Y axis is the device -Z axis.
            SensorManager.remapCoordinateSystem(mRotationMatrix, SensorManager.AXIS_Y,
                    SensorManager.AXIS_MINUS_Z, mRemappedMatrix);

            mDeviceMatrix.set(mRemappedMatrix[0], mRemappedMatrix[1], mRemappedMatrix[2],
                    mRemappedMatrix[3], mRemappedMatrix[4], mRemappedMatrix[5], mRemappedMatrix[6],
                    mRemappedMatrix[7], mRemappedMatrix[8]);

            // Applied in this order: declination, fixed rotation, device, fixed rotation,
            // orientation fix; the result is then inverted before it is stored.
            mTempMatrix.toIdentity();
            mTempMatrix.prod(mDeclinationMatrix);
            mTempMatrix.prod(mFixedRotation);
            mTempMatrix.prod(mDeviceMatrix);
            mTempMatrix.prod(mFixedRotation);
            mTempMatrix.prod(mOrientationFix);
            mTempMatrix.invert();

            // put the new matrix into our history array
            mHistory[mHistoryIndex].set(mTempMatrix);
            // Advancing after the write keeps the index pointing at the oldest entry.
            mHistoryIndex++;
            if (mHistoryIndex >= mHistory.length) {
                mHistoryIndex = 0;
            }

            // Accumulate all of the rotation matrices
            mAverageMatrix.set(0, 0, 0, 0, 0, 0, 0, 0, 0);
            // Always sums all 50 slots and divides by 50, so one new reading moves the result by a
            // fiftieth of its difference from the matrix it replaced.
            for (int x = 0; x < mHistory.length; x++) {
                mAverageMatrix.add(mHistory[x]);
            }

            // Average all of the rotation matrices
            mAverageMatrix.mult(1.0f / mHistory.length);

            mResultMatrix.set(mAverageMatrix);

            computeOrientation();

            // Released before the listener is called, and the listener then sees the updated
            // azimuth and result matrix.
            sProcessing.set(false);

            if (mListener != null) {
                mListener.onSensorChanged(event);
            }
        }
    }

    public void registerSensors() {
        mSensorManager.registerListener(this, mAccelerometer, mSensorDelay);
        mSensorManager.registerListener(this, mMagnetometer, mSensorDelay);
        // mRunning gates updateLocation, so declination is updated only while the sensors are
        // registered.
        mRunning = true;
    }

    public void unregisterSensors() {
        mSensorManager.unregisterListener(this, mAccelerometer);
        mSensorManager.unregisterListener(this, mMagnetometer);
        mRunning = false;
    }

    public ARMatrix getResultMatrix() {
        return mResultMatrix;
    }

    public float getAzimuth() {
        return mAzimuth;
    }

    public void setListener(SensorEventListener listener) {
        mListener = listener;
    }
}
