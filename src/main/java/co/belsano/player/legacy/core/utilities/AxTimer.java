package co.belsano.player.legacy.core.utilities;

import android.os.Handler;
import android.os.Looper;

import java.util.Observable;

/**
 * A repeating timer whose observers are notified once per period. The first tick comes one period
 * after start, and start on a running timer begins the countdown again from zero. Ticks are
 * delivered on the Looper of the thread that created the timer, or on the main thread when that
 * thread has none, so observers may update views.
 */
public class AxTimer extends Observable {

    private static final int DEFAULT_PERIOD = 1000;

    private final Handler handler;
    private volatile int period;
    private boolean started = false;
    // Changed by every start and stop, so a tick whose observers restarted or stopped the timer
    // does not schedule a second countdown.
    private int generation = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            int tickGeneration;
            synchronized (AxTimer.this) {
                if (!started) {
                    return;
                }
                tickGeneration = generation;
            }
            setChanged();
            notifyObservers();
            synchronized (AxTimer.this) {
                if (started && tickGeneration == generation) {
                    handler.postDelayed(this, period);
                }
            }
        }
    };

    public AxTimer() {
        this(DEFAULT_PERIOD);
    }

    /**
     * @param period milliseconds between ticks.
     */
    public AxTimer(int period) {
        Looper looper = Looper.myLooper();
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        this.period = period;
    }

    public synchronized void start() {
        generation++;
        handler.removeCallbacks(tick);
        started = true;
        handler.postDelayed(tick, period);
    }

    public synchronized void stop() {
        generation++;
        started = false;
        handler.removeCallbacks(tick);
    }

    /**
     * Stops the timer and drops any pending tick. The observers stay registered, so a later start
     * works again.
     */
    public void dispose() {
        stop();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * The new period applies from the next countdown; a countdown already running keeps its own.
     */
    public void setPeriod(int period) {
        this.period = period;
    }
}
