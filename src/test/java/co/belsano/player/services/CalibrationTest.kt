/*
 * Checks accelerometer calibration and the switch between motion and standby in
 * AccelerometerService, using readings sent through the SensorManager shadow. Before each test the
 * watcher is started, and the AccelerometerService it starts is created from its recorded intent
 * and registered as the bind target. A receiver also collects each AccelerometerState broadcast
 * into states. reading() moves a fake timestamp forward and idles the main looper after every
 * event, and each test first sends 45 upright readings to finish calibration at start-up.
 */
package co.belsano.player.services

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.Button
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.services.AccelerometerService
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class CalibrationTest {


    private val app = Host.app
    private val sensors = shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    /**
     * The sensor is added to the shadow manager when the test class is built, so the service finds
     * an accelerometer when it registers.
     */
    private val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
    /**
     * Kept in nanoseconds, like SensorEvent timestamps, and carried across calls so events keep
     * moving forward in time.
     */
    private var timestamp = 0L
    /**
     * The tests expect true on a switch to movement and false on a switch to standby.
     */
    private val states = mutableListOf<Boolean>()
    private lateinit var accelerometerService: AccelerometerService

    /** Upright device: gravity on Y; readings every 0.25 s, so 3 s of hysteresis is 12 readings and calibration 40. */
    private fun reading(y: Float, times: Int = 1) = repeat(times) {
        // The timestamp grows before each send, so the first event of a test carries 250,000,000
        // ns.
        timestamp += 250_000_000L
        sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, y, 0f)).setTimestamp(timestamp).build())
        // Idling after every event delivers any broadcast it caused before the next reading
        // arrives.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Before
    fun startAsTheProgramDoes() {
        // Belsano.onCreate starts WatcherService, which starts AccelerometerService, which binds WatcherService.
        Host.startWatcher()
        // Throws if starting the watcher did not record a start of AccelerometerService.
        val intent = Host.started(AccelerometerService::class.java)!!
        accelerometerService = Robolectric.buildService(AccelerometerService::class.java, intent).create().startCommand(0, 1).get()
        // Robolectric performs no real binding; this points a bind to AccelerometerService at the
        // created instance's binder, so the calibration dialog connects to that same service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, AccelerometerService::class.java), ComponentName(app, AccelerometerService::class.java), accelerometerService.onBind(intent))
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts on this action that carry no state are ignored.
                if (intent.hasExtra("AccelerometerState")) states.add(intent.getBooleanExtra("AccelerometerState", false))
            }
        }, IntentFilter("co.belsano.accelerometer.ON_EVENT"))
        // Lets the service's start-up work and the watcher binding finish on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun calibrationFromTheSettingsStoresTheBaselineAndClosesTheDialog() {
        // 45 readings is more than the 40 that calibration takes.
        reading(SensorManager.GRAVITY_EARTH, 45)          // the start-up calibration, device upright
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        fragment.findPreference<Preference>("pref_motion_detection")!!.performClick()
        val calibration = fragment.parentFragmentManager.findFragmentByTag("calibrationDialog") as DialogFragment
        val dialog: Dialog = calibration.dialog!!
        shadowOf(Looper.getMainLooper()).idle()   // the dialog's binding to AccelerometerService connects
        dialog.findViewById<Button>(R.id.btnCalibrate)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The calibrate button stays disabled while a calibration runs.
        assertFalse(dialog.findViewById<Button>(R.id.btnCalibrate)!!.isEnabled)

        // 45 readings at 5 on Y again exceed the 40 that calibration takes, so the new baseline is
        // the tilted one.
        reading(5f, 45)                                    // recalibrated tilted

        val preferences = BelsanoPreferences(app)
        assertTrue(preferences.calibrationState)
        // Index 1 of the stored values is the Y axis.
        assertEquals(5f, preferences.calibrationValues[1], 1f)   // the rolling average lags the first readings
        assertEquals(app.getString(R.string.calibrated), ShadowToast.getTextOfLatestToast())
        // The dialog closes as soon as calibration stores its result; the fragment itself is gone
        // only after the looper runs its removal.
        assertFalse(dialog.isShowing)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fragment.parentFragmentManager.findFragmentByTag("calibrationDialog"))
    }

    @Test
    fun aMovementUpdateLeavesTheCalibrationDialogOpen() {
        reading(SensorManager.GRAVITY_EARTH, 45)          // the start-up calibration
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().first()
        fragment.findPreference<Preference>("pref_motion_detection")!!.performClick()
        val dialog: Dialog = (fragment.parentFragmentManager.findFragmentByTag("calibrationDialog") as DialogFragment).dialog!!
        shadowOf(Looper.getMainLooper()).idle()
        // Cleared so only broadcasts from the readings below are counted.
        states.clear()

        reading(SensorManager.GRAVITY_EARTH + 30f, 12)    // three seconds of movement
        // Exactly one switch to movement, and the open dialog ignores it.
        assertEquals(listOf(true), states)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun movementAndStandbyEachNeedThreeSecondsOfReadings() {
        reading(SensorManager.GRAVITY_EARTH, 45)          // the start-up calibration
        // The start-up readings alone are enough to mark the device calibrated.
        assertTrue(BelsanoPreferences(app).calibrationState)
        states.clear()

        // Eleven readings cover 2.75 s, short of three seconds, so no switch is announced yet.
        reading(SensorManager.GRAVITY_EARTH + 30f, 11)
        assertEquals(emptyList<Boolean>(), states)
        // The twelfth reading reaches three seconds and a single movement broadcast follows.
        reading(SensorManager.GRAVITY_EARTH + 30f)
        assertEquals(listOf(true), states)

        // The rolling average needs 20 readings to settle back on the baseline; 12 standby readings then switch.
        reading(SensorManager.GRAVITY_EARTH, 19 + 11)
        // After 30 readings back at rest, standby has still not been announced.
        assertFalse(states.contains(false))
        reading(SensorManager.GRAVITY_EARTH)
        // The 31st reading makes the switch, and standby is sent as false.
        assertEquals(false, states.last())
    }
}
