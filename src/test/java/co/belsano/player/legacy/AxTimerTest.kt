/*
 * Runs AxTimer on Robolectric's paused main looper, whose clock moves only through idleFor, so
 * each tick count is checked at an exact virtual time.
 */
package co.belsano.player.legacy

import android.os.Looper
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.AxTimer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(HostRunner::class)
class AxTimerTest {

    @Test
    fun ticksEveryPeriodRestartsTheCountdownOnStartAndStopsOnStop() {
        val looper = shadowOf(Looper.getMainLooper())
        val timer = AxTimer(100)
        var ticks = 0
        timer.addObserver { _, _ -> ticks++ }

        timer.start()
        // With a 100 ms period started at 0, ticks fall at 100 and 200 ms, so 2 by 250 ms.
        looper.idleFor(Duration.ofMillis(250))
        assertEquals(2, ticks)

        timer.start() // at 250 ms, the tick due at 300 ms moves to 350 ms
        looper.idleFor(Duration.ofMillis(90))
        assertEquals(2, ticks)
        // 250 + 90 + 10 = 350 ms, the restarted countdown's first tick.
        looper.idleFor(Duration.ofMillis(10))
        assertEquals(3, ticks)

        timer.stop()
        looper.idleFor(Duration.ofMillis(500))
        assertEquals(3, ticks)
        assertFalse(timer.isStarted)
    }
}
