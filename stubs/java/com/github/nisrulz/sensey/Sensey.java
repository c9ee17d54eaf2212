// Stand-in for the Sensey library (com.github.nisrulz:sensey), which is not served: only the members this project calls,
// built on Android's own GestureDetector and SensorManager.
package com.github.nisrulz.sensey;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;

public final class Sensey {
    private static final Sensey INSTANCE = new Sensey();
    private SensorManager sensorManager;
    private MovementDetector movementDetector;
    private TouchTypeDetector touchTypeDetector;

    private Sensey() {}

    public static Sensey getInstance() { return INSTANCE; }

    public void init(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public synchronized void startMovementDetection(float threshold, long timeBeforeDeclaringStationary,
                                                    MovementDetector.MovementListener movementListener) {
        if (sensorManager == null) return;
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) return;
        movementDetector = new MovementDetector(threshold, timeBeforeDeclaringStationary, movementListener);
        sensorManager.registerListener(movementDetector, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public synchronized void stopMovementDetection(MovementDetector.MovementListener movementListener) {
        if (movementDetector != null && movementDetector.listener == movementListener) {
            if (sensorManager != null) sensorManager.unregisterListener(movementDetector);
            movementDetector = null;
        }
    }

    public void startTouchTypeDetection(Context context, TouchTypeDetector.TouchTypListener touchTypListener) {
        touchTypeDetector = new TouchTypeDetector(context, touchTypListener);
    }

    public void stopTouchTypeDetection() { touchTypeDetector = null; }

    public void setupDispatchTouchEvent(MotionEvent event) {
        TouchTypeDetector detector = touchTypeDetector;
        if (detector != null) detector.onTouchEvent(event);
    }

    // Releases the sensors and the context; touch detection has its own stopTouchTypeDetection().
    public synchronized void stop() {
        if (sensorManager != null && movementDetector != null) sensorManager.unregisterListener(movementDetector);
        movementDetector = null;
        sensorManager = null;
    }
}
