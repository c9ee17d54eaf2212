/*
 * Pins Joda's clock to local times on Tuesday 14 and Wednesday 15 January 2025 and asks whether
 * DownloadSchedule windows contain them, resetting the clock after each test.
 */
package co.belsano.player.legacy

import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.network.ws.DownloadSchedule
import co.belsano.player.legacy.core.utilities.DateTimeTool
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The download schedule check as NetworkManager and MediaManager make it: all three ranges must hold. */
@RunWith(HostRunner::class)
class DateTimeToolTest {

    /**
     * Puts Joda back on the system clock so a fixed time does not leak into later tests.
     */
    @After
    fun tearDown() = DateTimeUtils.setCurrentMillisSystem()

    /**
     * The local time is turned into millis with the default time zone.
     */
    private fun at(day: Int, hour: Int, minute: Int = 0) =
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime(2025, 1, day, hour, minute).toDateTime().millis)

    /**
     * Only the Tuesday and Wednesday flags are set, passed as the strings "true" or "false"; the
     * start day offset stays empty.
     */
    private fun schedule(start: String, stop: String, tuesday: Boolean, wednesday: Boolean, stopOffset: String = "") =
        DownloadSchedule().apply {
            startTime = start; stopTime = stop; startDayOffset = ""; stopDayOffset = stopOffset
            setTuesday(tuesday.toString()); setWednesday(wednesday.toString())
        }

    private fun inRange(s: DownloadSchedule) =
        DateTimeTool.timeInTheRange(s) && DateTimeTool.initialTimeInRange(s) && DateTimeTool.finalTimeInRange(s)

    @Test
    fun downloadsOnlyInsideTheWindowOfAFlaggedDay() {
        val wednesdayDaytime = schedule("08:00", "18:00", tuesday = false, wednesday = true)
        at(15, 10) // Wednesday 15 January 2025
        assertEquals(true, inRange(wednesdayDaytime))
        at(15, 7, 59)
        assertEquals(false, inRange(wednesdayDaytime))
        // 18:00 itself is outside: the stop time is not part of the window.
        at(15, 18)
        assertEquals(false, inRange(wednesdayDaytime))
        at(14, 10) // Tuesday: not flagged
        assertEquals(false, inRange(wednesdayDaytime))
    }

    @Test
    fun aWindowWithAStopOffsetRunsIntoTheNextDay() {
        val tuesdayNight = schedule("22:00", "06:00", tuesday = true, wednesday = false, stopOffset = "1")
        at(14, 23)
        assertEquals(true, inRange(tuesdayNight))
        // 05:30 on Wednesday still belongs to Tuesday's window, since stop offset "1" moves the
        // 06:00 stop to the following day.
        at(15, 5, 30)
        assertEquals(true, inRange(tuesdayNight))
        at(15, 6, 30)
        assertEquals(false, inRange(tuesdayNight))
        // 21:00 on the flagged Tuesday is before the 22:00 start.
        at(14, 21)
        assertEquals(false, inRange(tuesdayNight))
    }
}
