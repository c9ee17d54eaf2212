/*
 * Decides from accelerometer readings whether the device is moving or still, and reports each
 * decision to WatcherService and to broadcast receivers. onCreate registers for accelerometer
 * events and binds WatcherService. onStartCommand either loads a stored baseline through
 * SettingsProvider or starts calibration. Each event first feeds a sample-interval measurement
 * that sizes the calibration and hysteresis windows, then a 20-sample rolling average whose
 * step-to-step percentage change and Y distance from the baseline give a movement or standby vote.
 * checkState needs a run of votes, reduced by opposite votes, before it switches state; a finished
 * calibration is saved and broadcast. Clients can ask for recalibration through the Messenger
 * returned by onBind.
 */
package co.belsano.player.legacy.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import co.belsano.player.legacy.core.utilities.SettingsProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Detects whether the device is moving or still from accelerometer readings, with hysteresis, and
 * reports each state change to WatcherService by Messenger and to any receiver by a
 * "co.belsano.accelerometer.ON_EVENT" broadcast.
 */
public class AccelerometerService extends Service implements SensorEventListener {

    private static Logger logger = Logger.getLogger(AccelerometerService.class);
    private static final String TAG = "AccelerometerService";

    /**
     * Length of each per-axis rolling window; once an axis list holds 20 readings, roll drops the
     * oldest before it adds a new one.
     */
    private static final int MAX_SAMPLE_SIZE = 20;
    /**
     * The last two event timestamps in nanoseconds; set to null once the rate is settled, after
     * which the isFrequencyOK guard keeps them from being read.
     */
    private long[] timeStampVector = {0, 0};
    private byte timeIndex = 0;
    private byte freqIndex = 0;
    /**
     * Window lengths in seconds; onSensorChanged divides them by the measured event interval to
     * get sample counts.
     */
    private static final double CALIBRATION_SAMPLE_TIME = 10.0;
    private static final double MOVEMENT_SAMPLE_TIME = 3.0;
    private static final double STANDBY_SAMPLE_TIME = 3.0;
    /**
     * Defaults used until the event interval has been measured.
     */
    private int calibrationSampleSize = 50;
    private int movementSampleSize = 50;
    private int standbySampleSize = 50;
    private double[] frequency = {0d, 0d};
    private State AppState = AccelerometerService.State.STANDBY;
    /**
     * Calibrated baseline per axis; only the Y value takes part in the movement test.
     */
    private double[] initialValues = {0f, 0f, 0f};
    private Vector3 gravity;
    /**
     * Index 0 holds the previous reading and index 1 the current one; deltaIndex is 0 only before
     * the first reading.
     */
    private double[] deltaX = {0.0d, 0.0d};
    private double[] deltaY = {0.0d, 0.0d};
    private double[] deltaZ = {0.0d, 0.0d};
    private double variationX = 0.0d;
    private double variationY = 0.0d;
    private double variationZ = 0.0d;
    private byte deltaIndex = 0;
    private boolean calibrating = false;
    private boolean isFrequencyOK = false;
    private boolean watcherServiceBound;
    private boolean watcherServiceBindRequested;
    /**
     * Smallest rise between consecutive readings on each axis, in the sensor's m/s² units, that
     * counts as a change; smaller rises give a variation of 0.
     */
    private static final double ERROR_MAGNITUDE_X = 0.02d;
    private static final double ERROR_MAGNITUDE_Y = 0.015D;
    private static final double ERROR_MAGNITUDE_Z = 0.01D;
    /**
     * How far the averaged Y reading may drift from the calibrated Y before it counts as movement.
     */
    private static final double MAGNITUDE_Y_INTERACTION = 1.0d;
    private List<Float>[] sampleAverage = new List[]{
            new ArrayList<>() /*vector 0x*/,
            new ArrayList<>() /*vector 0y*/,
            new ArrayList<>() /*vector 0z*/
    };
    /**
     * The three lists are created in onCreate only when an accelerometer exists, and the listener
     * is registered only in that case.
     */
    private List<Float>[] rollingAverage = new List[3];
    private int countOnMovement = 0;
    private int countStandBy = 0;
    /**
     * Accelerometer events counted since calibration began; it is reset to 0 when a calibration
     * finishes.
     */
    private int calibrationSamples;
    private Messenger watcherServiceMessenger = null;
    public static final String KEY_BOOLEAN_CALIBRATE = "KEY_BOOLEAN_CALIBRATE";
    public static final int BELSANO_REQUEST_CALIBRATION = 0;

    public AccelerometerService() {
        // The first calibration's counter starts at 10 rather than 0, so it ends after fewer
        // events than later calibrations, which start from 0.
        calibrationSamples = 10;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients send BELSANO_REQUEST_CALIBRATION through this binder.
        return accelerometerServiceMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        gravity = new Vector3();
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if ((null != sensorManager) && (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0)) {
            rollingAverage[0] = new ArrayList<>();
            rollingAverage[1] = new ArrayList<>();
            rollingAverage[2] = new ArrayList<>();
            // Requests the normal delivery rate; the real interval is measured from event
            // timestamps instead of being assumed.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // WatcherService is bound even when no accelerometer exists.
        bindWatcherService();
    }

    /**
     * watcherServiceBindRequested records an accepted bind, so onDestroy can unbind even when the
     * connection callback has not arrived yet.
     */
    private void bindWatcherService() {
        try {
            Intent intent = new Intent(this, WatcherService.class);
            if (!watcherServiceBound) {
                if (bindService(intent, watcherServiceConnection, Context.BIND_AUTO_CREATE)) {
                    watcherServiceBindRequested = true;
                }
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * If the stored calibration is all zero, calibration always starts. If it is set and the
     * intent has extras, the extra decides whether to recalibrate. When no recalibration is
     * requested, the stored baseline is loaded into initialValues.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        double[] values = getCalibrationValues();
        // getCalibrationValues returns zeros when nothing is stored, so an all-zero result is
        // treated as having no baseline.
        if ((values[0] != 0) || (values[1] != 0) || (values[2] != 0)) {
            if ((intent != null) && (intent.getExtras() != null)) {
                // Bundle.getBoolean returns false for a missing key, so extras without this key
                // load the stored baseline.
                calibrating = intent.getExtras().getBoolean(KEY_BOOLEAN_CALIBRATE);
                if (calibrating) {
                    // Fresh lists drop samples left from an interrupted calibration.
                    sampleAverage = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
                    log("Calibration started");
                } else {
                    initialValues[0] = values[0];
                    initialValues[1] = values[1];
                    initialValues[2] = values[2];
                    log("Calibration data found");
                }
            } else {
                // Also reached after a START_STICKY restart, which delivers a null intent.
                initialValues[0] = values[0];
                initialValues[1] = values[1];
                initialValues[2] = values[2];
                log("Calibration data found");
            }
        } else {
            calibrating = true;
            sampleAverage = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
            log("Calibration started");
        }
        // START_STICKY makes the system recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
        if ((watcherServiceBound || watcherServiceBindRequested) && watcherServiceConnection != null) {
            unbindService(watcherServiceConnection);
            watcherServiceBound = false;
            watcherServiceBindRequested = false;
        }
        super.onDestroy();
    }

    public void log(String s) {
    }

    /**
     * Stores the new reading in slot deltaIndex and, from the second call on, compares it with the
     * previous one. It returns the percentage rise per axis, relative to the previous value. For
     * example, with a previous Y of 9.0 and a new Y of 9.09, the rise of 0.09 exceeds 0.015,
     * giving |0.09 / 9.0| × 100 = 1.0. A fall or a small rise gives 0. The first call returns the
     * fields' starting zeros.
     */
    private double[] getVariation(double[] values) {
        deltaX[deltaIndex] = values[0];
        deltaY[deltaIndex] = values[1];
        deltaZ[deltaIndex++] = values[2];

        if (deltaIndex > 1) {
            variationX = (deltaX[1] - deltaX[0]) > ERROR_MAGNITUDE_X ? (Math.abs(((deltaX[1] - deltaX[0]) / deltaX[0]) * 100)) : 0;
            variationY = (deltaY[1] - deltaY[0]) > ERROR_MAGNITUDE_Y ? (Math.abs(((deltaY[1] - deltaY[0]) / deltaY[0]) * 100)) : 0;
            variationZ = (deltaZ[1] - deltaZ[0]) > ERROR_MAGNITUDE_Z ? (Math.abs(((deltaZ[1] - deltaZ[0]) / deltaZ[0]) * 100)) : 0;
            deltaX[0] = deltaX[1];
            deltaY[0] = deltaY[1];
            deltaZ[0] = deltaZ[1];
            // Slot 1 is rewritten by every later call, while slot 0 keeps the previous reading.
            deltaIndex = 1;
        }

        return new double[]{variationX, variationY, variationZ};
    }

    /**
     * Same computation for the raw float values of a gravity-sensor event.
     */
    private double[] getVariation(float[] values) {
        deltaX[deltaIndex] = values[0];
        deltaY[deltaIndex] = values[1];
        deltaZ[deltaIndex++] = values[2];

        if (deltaIndex > 1) {
            variationX = (deltaX[1] - deltaX[0]) > ERROR_MAGNITUDE_X ? (Math.abs(((deltaX[1] - deltaX[0]) / deltaX[0]) * 100)) : 0;
            variationY = (deltaY[1] - deltaY[0]) > ERROR_MAGNITUDE_Y ? (Math.abs(((deltaY[1] - deltaY[0]) / deltaY[0]) * 100)) : 0;
            variationZ = (deltaZ[1] - deltaZ[0]) > ERROR_MAGNITUDE_Z ? (Math.abs(((deltaZ[1] - deltaZ[0]) / deltaZ[0]) * 100)) : 0;
            deltaX[0] = deltaX[1];
            deltaY[0] = deltaY[1];
            deltaZ[0] = deltaZ[1];
            deltaIndex = 1;
        }

        return new double[]{variationX, variationY, variationZ};
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Measures the interval between consecutive events and accepts it only when two successive
        // intervals are exactly equal; any jitter keeps the measurement running, with the latest
        // interval as the new reference.
        if (!isFrequencyOK) {
            timeStampVector[timeIndex++] = event.timestamp;
            if (timeIndex > 1) {
                double t = (timeStampVector[1] - timeStampVector[0]);
                // Timestamps are in nanoseconds, so this gives seconds.
                t /= 1.0E9d;
                timeStampVector[0] = timeStampVector[1];
                timeIndex = 1;
                frequency[freqIndex++] = t;
                if (freqIndex > 1) {
                    freqIndex = 1;
                    if ((frequency[0] - frequency[1]) == 0) {
                        Log.v("Frequency", "Freq: " + (1 / frequency[0]) + "Hz");

                        // With t = 0.2 s, the calibration window is 10 / 0.2 = 50 events and both
                        // hysteresis windows are 3 / 0.2 = 15 events; with t = 0.06 s they are 166
                        // and 50.
                        calibrationSampleSize = (int) (CALIBRATION_SAMPLE_TIME / t);
                        standbySampleSize = movementSampleSize = (int) (MOVEMENT_SAMPLE_TIME / t);

                        isFrequencyOK = true;
                        timeIndex = 0;
                        freqIndex = 0;
                        frequency = null;
                        timeStampVector = null;
                    } else {
                        frequency[0] = frequency[1];
                    }
                }
            }
        }

        if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            gravity.x = event.values[0];
            gravity.y = event.values[1];
            gravity.z = event.values[2];

            final double[] variation = getVariation(event.values);
            // The threshold scales with the reported accuracy, from 0 to 3; at accuracy 3 a change
            // above 8.1% is needed, while at accuracy 0 any nonzero variation counts.
            if ((variation[0] > (event.accuracy * 2.7)) || (variation[1] > (event.accuracy * 2.7)) || (variation[2] > (event.accuracy * 2.7))) {
                log("X: " + variation[0] + "% Y: " + variation[1] + "% Z: " + variation[2] + "% " + event.accuracy + " gravity");
                checkState(State.MOVEMENT);
            } else {
                checkState(State.STANDBY);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            if ((null == rollingAverage) || (null == sampleAverage)) {
                return;
            }
            // Every later step works on these averages of up to 20 events, so a change must
            // survive that smoothing to be detected.
            rollingAverage[0] = roll(rollingAverage[0], event.values[0]);
            rollingAverage[1] = roll(rollingAverage[1], event.values[1]);
            rollingAverage[2] = roll(rollingAverage[2], event.values[2]);

            gravity.x = averageList(rollingAverage[0]);
            gravity.y = averageList(rollingAverage[1]);
            gravity.z = averageList(rollingAverage[2]);

            // The post-increment compares the count from before this event with the window size;
            // the event that pushes the count past the window falls to the next branch on the
            // following event.
            if (calibrating && (calibrationSamples++ <= calibrationSampleSize)) {
                // Only the middle 80% of the calibration window is sampled
                if ((calibrationSamples > (calibrationSampleSize / 10)) && (calibrationSamples < ((calibrationSampleSize * 9) / 10))) {
                    sampleAverage[0].add(gravity.x);
                    sampleAverage[1].add(gravity.y);
                    sampleAverage[2].add(gravity.z);
                    // Kept calibration samples skip detection; samples outside the middle band
                    // fall through and are classified as usual.
                    return;
                }
            } else if (calibrating && (calibrationSamples > calibrationSampleSize)) {
                // Runs once, on the first event after the window, turning the kept averages into
                // the baseline; an empty list would give NaN.
                initialValues[0] = averageList(sampleAverage[0]);
                initialValues[1] = averageList(sampleAverage[1]);
                initialValues[2] = averageList(sampleAverage[2]);
                calibrationSamples = 0;
                // Fresh lists rather than null: the null check above would otherwise stop detection and later calibrations.
                sampleAverage = new List[]{new ArrayList<>(), new ArrayList<>(), new ArrayList<>()};
                calibrating = false;
                log("Calibración finalizada");
                // calibrating is already false here, so the broadcast sent by
                // saveCalibrationValues reports CalibrationState as true.
                notifyAutoCalibrationToWatcherService(false);
                saveCalibrationValues(initialValues);
            }

            final double[] variation = getVariation(new double[]{gravity.x, gravity.y, gravity.z});
            if (
                    ((variation[0] > (event.accuracy * 2.7)) || (variation[1] > (event.accuracy * 2.7)) || (variation[2] > (event.accuracy * 2.7)))
                            || (Math.abs(initialValues[1] - gravity.y) > MAGNITUDE_Y_INTERACTION)
                    ) {
                log("X: " + variation[0] + "% Y: " + variation[1] + "% Z: " + variation[2] + "% " + event.accuracy + " accelereometer error: " + 2.7 + " calibración Y: " + initialValues[1] + " valor Y acc " + gravity.y);
                checkState(State.MOVEMENT);
            } else {
                log("X: " + variation[0] + "% Y: " + variation[1] + "% Z: " + variation[2] + "% " + event.accuracy + " accelereometer error: " + 2.7 + " calibración Y: " + initialValues[1] + " valor Y acc " + gravity.y);
                checkState(State.STANDBY);
            }
        }
    }

    /**
     * Hysteresis: in STANDBY, movement votes raise countOnMovement and standby votes lower it,
     * never below 0; the state switches when the count reaches movementSampleSize. MOVEMENT
     * mirrors this with countStandBy and standbySampleSize.
     */
    private void checkState(State newState) {
        switch (AppState) {
            case MOVEMENT:
                if (newState == State.STANDBY) {
                    if (++countStandBy >= standbySampleSize) {
                        AppState = newState;
                        log("ON STANDBY");
                        notifyState(WatcherService.STANDBY);
                    }
                } else {
                    if (countStandBy > 0) {
                        countStandBy--;
                    }
                    // Every movement vote while already moving sends ON_MOVEMENT, so
                    // WatcherService gets one message per event; standby votes while in STANDBY
                    // send nothing.
                    notifyState(WatcherService.ON_MOVEMENT);
                }
                break;
            case STANDBY:

                if (newState == State.MOVEMENT) {
                    if (++countOnMovement >= movementSampleSize) {
                        AppState = newState;
                        log("ON START_MOVEMENT");
                        notifyState(WatcherService.START_MOVEMENT);
                    }
                } else if (countOnMovement > 0) {
                    countOnMovement--;
                }
                break;
        }
    }

    private void notifyState(final int state) {
        // When the service is not bound, this event's message is not sent and a bind is started
        // instead; the broadcast below goes out either way.
        if (watcherServiceBound) {
            Message msg = Message.obtain(null, state, 0, 0);
            try {
                watcherServiceMessenger.send(msg);
            } catch (RemoteException e) {
                logger.error("", e);
            }
        } else {
            bindWatcherService();
        }
        notifyAccelerometerState();
    }

    public enum State {
        MOVEMENT,
        STANDBY
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the service, so
     * calibration requests run on that thread.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BELSANO_REQUEST_CALIBRATION:
                    requestCalibration();
                    break;
            }
        }
    }

    /**
     * Leaves calibrationSamples and sampleAverage as they are and relies on the reset done at the
     * end of the previous calibration.
     */
    private void requestCalibration() {
        notifyAutoCalibrationToWatcherService(true);
        calibrating = true;
    }

    /**
     * Sends BELSANO_AUTO_CALIBRATION_REQUEST with "true" or "false" as a string. Before the connection exists the messenger
     * is null; the catch-all logs that and the message is lost.
     */
    private void notifyAutoCalibrationToWatcherService(final boolean requestCalibration) {
        Bundle bundle = new Bundle();
        bundle.putString("requestCalibration", String.valueOf(requestCalibration));
        Message msg = Message.obtain(null, WatcherService.BELSANO_AUTO_CALIBRATION_REQUEST, 0, 0);
        msg.setData(bundle);
        try {
            watcherServiceMessenger.send(msg);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    /**
     * Sets the messenger before the bound flag, which notifyState checks.
     */
    private final ServiceConnection watcherServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            watcherServiceMessenger = new Messenger(service);
            watcherServiceBound = true;
        }

        /**
         * Called by the system when the service is unexpectedly disconnected.
         * When you unbind from the service, the system does <em>not</em> invoke
         * this
         * callback.
         *
         * @param componentName name of the class connected to the service.
         */
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            watcherServiceMessenger = null;
            watcherServiceBound = false;
        }
    };

    private final Messenger accelerometerServiceMessenger = new Messenger(new AccelerometerService.IncomingHandler());

    /**
     * Changes the list in place and returns that same list.
     */
    private List<Float> roll(List<Float> vector, float value) {
        if (vector.size() == MAX_SAMPLE_SIZE) {
            vector.remove(0);
        }
        vector.add(value);
        return vector;
    }

    /**
     * Divides in float, so an empty list gives NaN.
     */
    private float averageList(List<Float> vector) {
        float result = 0;
        for (Float element : vector) {
            result += element;
        }
        return result / vector.size();
    }

    private void saveCalibrationValues(final double[] calibrationValues) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("AccX", calibrationValues[0]);
        contentValues.put("AccY", calibrationValues[1]);
        contentValues.put("AccZ", calibrationValues[2]);
        // Stores the three axes as one row under the calibrationValues path, then broadcasts the
        // calibration state.
        getContentResolver().insert(SettingsProvider.getUriForPath("calibrationValues"), contentValues);
        notifyCalibrationState();
    }

    class Vector3 {
        float x;
        float y;
        float z;
    }

    private void notifyAccelerometerState() {
        final Intent intent = new Intent();
        intent.setAction("co.belsano.accelerometer.ON_EVENT");
        // True while moving; sent after every notifyState call, including repeated ON_MOVEMENT
        // reports.
        intent.putExtra("AccelerometerState", (AppState == State.MOVEMENT));
        sendBroadcast(intent);
    }

    private void notifyCalibrationState() {
        final Intent intent = new Intent();
        intent.setAction("co.belsano.accelerometer.ON_EVENT");
        intent.putExtra("CalibrationState", !calibrating);
        sendBroadcast(intent);
    }

    /**
     * Copies each row's Value column into the slot matching the row position, so rows are read as
     * X, Y, Z in order. With no cursor or no rows, the result stays all zero, which onStartCommand
     * reads as uncalibrated.
     */
    private double[] getCalibrationValues() {
        double[] calibrationValues = new double[3];
        try {
            Cursor cursor = getContentResolver().query(SettingsProvider.getUriForPath("calibrationValues"), null, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    do {
                        final int valueRow = cursor.getColumnIndex("Value");
                        calibrationValues[cursor.getPosition()] = cursor.getFloat(valueRow);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (NullPointerException e) {
            logger.error("", e);
        }
        return calibrationValues;
    }
}
