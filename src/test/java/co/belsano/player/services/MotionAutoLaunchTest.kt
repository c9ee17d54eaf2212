/*
 * Checks the two ways PlayerActivity is brought forward while the app is in the background:
 * accelerometer movement followed by rest, and a locked launcher app reaching the top of the usage
 * events. The first two tests start BelsanoForegroundService from the start the app recorded. They
 * then build the background service that the foreground service asked for from its own recorded
 * start, so the chain of services runs as it does on a device. Leaving the app is played by
 * stopping SettingsActivity, and recorded activity starts are cleared just before the trigger, so
 * only the launch that the trigger causes is checked. The last test drives the auto-launch logic
 * directly through its Rx inputs.
 */
package co.belsano.player.services

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import co.belsano.player.HostRunner
import co.belsano.player.PlayerHost
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.domain.AppStatus
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

@RunWith(HostRunner::class)
class MotionAutoLaunchTest {


    private val app = Host.app
    /**
     * Robolectric's SensorManager shadow is used both to add the accelerometer and to see which
     * listeners the motion service has registered.
     */
    private val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    /**
     * Added when the test object is built, so the motion service finds an accelerometer when it
     * asks for one.
     */
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }

    /**
     * Sends one reading with only the z axis set; the tests use GRAVITY_EARTH + 3 as movement and
     * GRAVITY_EARTH alone as rest.
     */
    private fun accelerate(z: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, z)).build())

    /** BelsanoForegroundService as Belsano.onCreate starts it; with auto-launch on it starts the motion service. */
    private fun startForegroundService(): BelsanoForegroundService =
        Robolectric.buildService(BelsanoForegroundService::class.java, Host.started(BelsanoForegroundService::class.java))
            .create().startCommand(0, 1).get()

    @Test
    fun pickingTheDeviceUpAndPuttingItDownBringsThePlayerForward() {
        Host.settings(autoLaunch = true, idleSeconds = 2)
        startForegroundService()
        // Built from the start that BelsanoForegroundService recorded, which it makes because
        // auto-launch is on.
        Robolectric.buildService(MotionBackgroundService::class.java, Host.started(MotionBackgroundService::class.java))
            .create().startCommand(0, 1)
        // Readings sent before the motion service registers its listener would reach no one, so
        // the test waits for the listener first.
        Host.waitFor("the accelerometer listener") { sensors.listeners.isNotEmpty() }
        Robolectric.buildActivity(SettingsActivity::class.java).setup().stop()   // the user leaves the app
        // The last test shows that auto-launch depends on this background flag, so the flag is
        // checked before any movement is sent.
        assertTrue(AppStatePreferenceRepository.getInstance(app).isInBackground)
        shadowOf(app).clearNextStartedActivities()

        accelerate(SensorManager.GRAVITY_EARTH + 3f)
        // The movement lasts 3 seconds of emulated main-looper time before the device is set down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        accelerate(SensorManager.GRAVITY_EARTH)
        Host.waitFor("the player launch") { shadowOf(app).peekNextStartedActivity() != null }

        assertEquals(PlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun aLockedAppOnTopWhileInTheBackgroundBringsThePlayerBack() {
        val kiosk = "com.example.kiosk"
        PlayerHost.installLauncherApp(kiosk)
        PlayerHost.grantUsageAccess()
        Host.settings(lockApps = true)
        startForegroundService()
        Robolectric.buildService(LockApplicationBackgroundService::class.java, Host.started(LockApplicationBackgroundService::class.java)!!)
            .create().startCommand(0, 1)
        // Locked packages are read from Room, and the kiosk must be among them before its
        // foreground event can matter.
        Host.waitFor("the launcher apps recorded as locked") {
            PlayerRoomDatabase.getInstance(app).installedAppDao().selectLocked().blockingFirst().isNotEmpty()
        }
        Robolectric.buildActivity(SettingsActivity::class.java).setup().stop()   // the user leaves the app
        shadowOf(app).clearNextStartedActivities()

        // as on recent Android versions, the left app's MOVE_TO_BACKGROUND follows the kiosk's MOVE_TO_FOREGROUND
        // (the later one is recorded first, so no check sees the kiosk's event alone)
        val now = System.currentTimeMillis()
        val usage = shadowOf(app.getSystemService(UsageStatsManager::class.java))
        usage.addEvent(app.packageName, now - 1, UsageEvents.Event.MOVE_TO_BACKGROUND)
        usage.addEvent(kiosk, now - 2, UsageEvents.Event.MOVE_TO_FOREGROUND)
        Host.waitFor("the player launch") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(PlayerActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun autoLaunchNeedsTheSettingTheBackgroundAndARestAfterMovement() {
        val service = startForegroundService()
        val appState = AppStatePreferenceRepository.getInstance(app)
        // The TestObserver is attached before any input, so every launch is counted.
        val launches = service.autoLaunchService.launchOutput.test()
        val motion = service.autoLaunchService.motionDetectedInput

        Host.settings(autoLaunch = false)
        // Neither half alone is enough: auto-launch off in the background, then auto-launch on in
        // the foreground, each followed by movement and rest, leaves 0 launches.
        service.appStatusService.appStatusInput.onNext(AppStatus.BACKGROUND)
        motion.onNext(true); motion.onNext(false)
        Host.settings(autoLaunch = true)
        service.appStatusService.appStatusInput.onNext(AppStatus.FOREGROUND)
        motion.onNext(true); motion.onNext(false)
        launches.assertValueCount(0)

        // Only with the setting on and the app in the background does movement then rest give a
        // launch.
        service.appStatusService.appStatusInput.onNext(AppStatus.BACKGROUND)
        assertEquals(true, appState.isInBackground)
        motion.onNext(true); motion.onNext(false)
        // A second rest reading with no new movement adds no launch, so the count stays at 1.
        motion.onNext(false)
        launches.assertValueCount(1)
    }
}
