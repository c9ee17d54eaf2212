/*
 * Runs the uncaught-exception handler that was installed at app start, then checks the alarms it
 * schedules and what those alarms relaunch. Before each test a SecurityManager is installed that
 * turns System.exit into ExitBlocked. crash() catches that exception, so the handler runs to its
 * end without ending the test JVM, and the manager is removed after each test. scheduled() empties
 * the alarm shadow's queue, so each call returns only the alarms set since the previous call.
 */
package co.belsano.player.services

import android.app.AlarmManager
import android.content.Context
import co.belsano.player.BelsanoExceptionHandler
import co.belsano.player.HostRunner
import co.belsano.player.legacy.services.WatcherService
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.security.Permission

@RunWith(HostRunner::class)
class CrashRelaunchTest {

    /**
     * A private type, so crash() catches only the blocked exit and lets any other
     * SecurityException fail the test.
     */
    private class ExitBlocked : SecurityException()

    private val app = Host.app
    private val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** The handler Belsano.onCreate installed; the System.exit at its end is blocked, not run. */
    private val handler = Thread.getDefaultUncaughtExceptionHandler() as BelsanoExceptionHandler

    @Before
    @Suppress("DEPRECATION", "removal")
    fun blockExit() = System.setSecurityManager(object : SecurityManager() {
        // Allows every other permission check, so exit is the only thing refused.
        override fun checkPermission(perm: Permission) {}
        // Throwing means the exit never proceeds.
        override fun checkExit(status: Int) = throw ExitBlocked()
    })

    @After
    @Suppress("DEPRECATION", "removal")
    fun allowExit() = System.setSecurityManager(null)

    private fun crash(e: Throwable) {
        try {
            handler.uncaughtException(Thread.currentThread(), e)
            // Fails the test if the handler returns without trying to exit.
            throw AssertionError("the handler returned")
        } catch (blocked: ExitBlocked) {
        }
    }

    /**
     * nextScheduledAlarm pops the queue and returns null once it is empty, which ends the
     * sequence.
     */
    private fun scheduled(): List<ShadowAlarmManager.ScheduledAlarm> =
        generateSequence { alarms.nextScheduledAlarm }.toList()

    @Test
    fun aCrashSchedulesThePlayerAndTheServicesCheckThatRestartsTheServices() {
        val before = System.currentTimeMillis()
        crash(IllegalStateException("boom"))

        // Alarms are keyed by the class they target; a second alarm for the same class would
        // replace the first in this map.
        val byTarget = scheduled().associateBy { shadowOf(it.operation).savedIntent.component!!.className }
        val player = byTarget.getValue(PlayerActivity::class.java.name)
        assertTrue(shadowOf(player.operation).isActivity)
        val check = byTarget.getValue(CheckStatusServiceAndRestartIntentService::class.java.name)
        assertTrue(shadowOf(check.operation).isService)
        assertEquals(AlarmManager.RTC, check.type)
        // The services check is set on the wall clock between 5 and 6 s after the crash; for
        // example, with before = T, the trigger must fall in T+5000 to T+6000.
        assertTrue(check.triggerAtTime - before in 5000..6000)

        // Empties the services started so far, so only the restarts caused by the check service
        // are collected.
        while (shadowOf(app).nextStartedService != null) { }
        Robolectric.buildService(CheckStatusServiceAndRestartIntentService::class.java, shadowOf(check.operation).savedIntent)
            .create().startCommand(0, 1)
        val started = mutableSetOf<String>()
        // Service starts are added to a set, so repeats do not count, and the wait ends once three
        // different services have started.
        Host.waitFor("the services restart") {
            generateSequence { shadowOf(app).nextStartedService }.forEach { started.add(it.component!!.className) }
            started.size == 3
        }
        assertEquals(setOf(BelsanoForegroundService::class.java.name, AudioForegroundService::class.java.name,
            WatcherService::class.java.name), started)
    }

    @Test
    fun aCrashRelaunchesTheCrashedScreenOnceThenThePlayer() {
        // SettingsActivity is the screen showing when the crash happens.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val error = IllegalStateException("boom")
        crash(error)
        // Exactly one activity alarm is expected, and it targets the screen that crashed.
        val relaunch = scheduled().single { it.operation!!.isActivity }
        val intent = shadowOf(relaunch.operation).savedIntent
        assertEquals(SettingsActivity::class.java.name, intent.component?.className)
        // The crashed screen is finished.
        assertTrue(settings.isFinishing)

        // The same exception right after that relaunch: the player instead of the same screen again.
        Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        crash(error)
        // The repeated crash relaunches the player instead of the settings screen.
        assertEquals(PlayerActivity::class.java.name,
            shadowOf(scheduled().single { it.operation!!.isActivity }.operation).savedIntent.component?.className)
    }
}
