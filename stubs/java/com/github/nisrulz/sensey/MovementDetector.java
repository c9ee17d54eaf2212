// Stand-in for the Sensey library (com.github.nisrulz:sensey), which is not served: movement from the accelerometer
// (magnitude less gravity above the threshold), stationary once no movement is seen for the given time.
package com.github.nisrulz.sensey;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

public class MovementDetector implements SensorEventListener {
    public interface MovementListener {
        void onMovement();
        void onStationary();
    }

    final MovementListener listener;
    private final float threshold;
    private final long timeBeforeDeclaringStationary;
    private long lastMovementTime;
    private boolean moving;

    MovementDetector(float threshold, long timeBeforeDeclaringStationary, MovementListener listener) {
        this.threshold = threshold;
        this.timeBeforeDeclaringStationary = timeBeforeDeclaringStationary;
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double acceleration = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        long now = SystemClock.elapsedRealtime();
        if (acceleration > threshold) {
            lastMovementTime = now;
            if (!moving) {
                moving = true;
                listener.onMovement();
            }
        } else if (moving && now - lastMovementTime > timeBeforeDeclaringStationary) {
            moving = false;
            listener.onStationary();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
