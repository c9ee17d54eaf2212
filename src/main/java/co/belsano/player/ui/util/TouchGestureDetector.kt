/*
 * Turns raw touch events into debounced swipe, tap and long-press callbacks for a
 * UserGestureListener. It registers itself on the given lifecycle so that detection starts on
 * ON_START, stops on ON_STOP and shuts down on ON_DESTROY. The host must pass every MotionEvent to
 * setupDispatchTouchEvent for the detector to see anything. Swipes closer than MIN_TIME_ELAPSED ms
 * apart are dropped.
 */
package co.belsano.player.ui.util

import android.content.Context
import android.view.MotionEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.github.nisrulz.sensey.Sensey
import com.github.nisrulz.sensey.TouchTypeDetector
import java.util.Calendar
import org.apache.log4j.Logger

/**
 * Larger than MIN_TIME_ELAPSED so the very first swipe passes the debounce check (600 > 500).
 */
const val INITIAL_TIME_ELAPSED = 600
const val MIN_TIME_ELAPSED = 500

class TouchGestureDetector(
    private val context: Context,
    val lifecycle: Lifecycle,
    private val userGestureListener: UserGestureListener
) : LifecycleObserver, TouchTypeDetector.TouchTypListener {

    private val logger = Logger.getLogger(TouchGestureDetector::class.java)
    private var lastTimeFling: Long = 0

    init {
        lifecycle.addObserver(this)
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun startTouchTypeDetection() {
        Sensey.getInstance().startTouchTypeDetection(context, this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stopTouchTypeDetection() {
        Sensey.getInstance().stopTouchTypeDetection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun destroyTouchTypeDetection() {
        Sensey.getInstance().stop();
    }

    /**
     * Must be called from the host's touch dispatch; without it no gesture callbacks fire.
     */
    fun setupDispatchTouchEvent(event: MotionEvent) {
        Sensey.getInstance().setupDispatchTouchEvent(event)
    }

    override fun onSwipe(swipeDirection: Int) {
        try {
            val calendar: Calendar = Calendar.getInstance()
            val currentTime = calendar.timeInMillis

            // Example: the first swipe at time t sets lastTimeFling to t-600, so the difference
            // 600 > 500 lets it through. A swipe at t+400 is dropped and leaves the timestamp
            // unchanged, so a swipe at t+501 passes.
            if(lastTimeFling == (0).toLong()){
                lastTimeFling = currentTime - INITIAL_TIME_ELAPSED
            }

            // Ignore swipes that follow the previous one too closely
            if(currentTime - lastTimeFling > MIN_TIME_ELAPSED ){
                // The timestamp is updated before the direction is checked, so a swipe with an
                // unhandled code still starts a new debounce window.
                lastTimeFling = currentTime

                // Only codes 6 and 8 reach the listener; any other direction is ignored.
                when (swipeDirection) {
                    6 ->{
                        userGestureListener.onSwipe(SwipeDirection.BACKWARD)
                    }
                    8 ->{
                        userGestureListener.onSwipe(SwipeDirection.FORWARD)
                    }
                }
            }
        }catch ( e: Exception ){
            logger.error("", e)
        }
    }

    override fun onSingleTap() {
        userGestureListener.onSingleTap()
    }

    override fun onLongPress() {
        userGestureListener.onLongPress()
    }

    /**
     * These gestures are deliberately not forwarded.
     */
    override fun onTwoFingerSingleTap() {}

    override fun onScroll(scrollDirection: Int) {}

    override fun onDoubleTap() {}

    override fun onThreeFingerSingleTap() {}

}
