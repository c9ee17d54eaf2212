/*
 * Checks the receivers the app registers at run time. ScreenChangeReceiver is registered with
 * WatcherService, and ShutdownReceiver once PlayerActivity is set up. Package changes keep the
 * Room installed-app table current. Broadcasts go through the application, and each is followed by
 * a main-looper idle, so the receivers have run before the next assertion reads
 * AppStatePreferenceRepository, the database or BelsanoPreferences.
 */
package co.belsano.player.services

import android.content.Intent
import android.net.Uri
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.PlayerHost
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.legacy.core.utilities.ShutdownReceiver
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.ui.util.ScreenChangeReceiver
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(HostRunner::class)
class ReceiversTest {


    private val app = Host.app
    private val appState = AppStatePreferenceRepository.getInstance(app)

    private fun broadcast(action: String, data: Uri? = null) {
        app.sendBroadcast(Intent(action).setData(data))
        // The condition holds from the start, so the wait ends at once; what it adds is its
        // closing main-looper idle, which delivers the broadcast.
        Host.waitFor("the broadcast") { true }
    }

    @Test
    fun screenOffIsUndoneWhileKeepScreenAwakeIsSetAndRecordedOtherwise() {
        Host.startWatcher()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ScreenChangeReceiver })
        // Known starting values: the screen is on and was not turned off by an admin task.
        appState.isScreenOffFromAdminTask = false
        appState.isScreenOn = true

        Host.settings(keepScreenAwake = true)
        broadcast(Intent.ACTION_SCREEN_OFF)
        // With keep-screen-awake on, a screen-off is answered by holding a wake lock, and the
        // state still records the screen as on.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(appState.phoneHasBeenUnlocked)
        assertTrue(appState.isScreenOn)

        Host.settings(keepScreenAwake = false)
        broadcast(Intent.ACTION_SCREEN_OFF)
        // With it off, screen off and screen on are recorded as they arrive, and the screen-on
        // also clears phoneHasBeenUnlocked.
        assertFalse(appState.isScreenOn)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertTrue(appState.isScreenOn)
        assertFalse(appState.phoneHasBeenUnlocked)

        // Screen turned off by an admin task: a power change that wakes it is undone once.
        appState.isScreenOffFromAdminTask = true
        broadcast(Intent.ACTION_POWER_CONNECTED)
        // The power change sets the flag, and the screen-on that follows clears it, so the undo
        // happens only once.
        assertTrue(appState.shouldAvoidTurnScreenOn)
        broadcast(Intent.ACTION_SCREEN_ON)
        assertFalse(appState.shouldAvoidTurnScreenOn)
    }

    @Test
    fun packageChangesKeepTheInstalledAppTableCurrent() {
        Host.settings(lockApps = true)
        Robolectric.buildService(BelsanoForegroundService::class.java, Host.started(BelsanoForegroundService::class.java))
            .create().startCommand(0, 1)
        Robolectric.buildService(LockApplicationBackgroundService::class.java, Host.started(LockApplicationBackgroundService::class.java))
            .create().startCommand(0, 1)
        val dao = PlayerRoomDatabase.getInstance(app).installedAppDao()
        // The Room Rx query is subscribed on a new thread, so the blocking read never runs on the
        // main thread.
        fun packages() = dao.selectAll().subscribeOn(Schedulers.newThread()).blockingFirst().map { it.packageName }

        PlayerHost.installLauncherApp("com.example.menu")
        broadcast(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.menu"))
        Host.waitFor("the added app") { "com.example.menu" in packages() }
        // With lock-apps set, an app added later is also recorded as locked.
        assertTrue(dao.selectLocked().subscribeOn(Schedulers.newThread()).blockingFirst().contains("com.example.menu"))

        broadcast(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.menu"))
        Host.waitFor("the removed app") { "com.example.menu" !in packages() }
    }

    @Test
    fun shutdownStoresTheLastActivity() {
        Host.startWatcher()
        val player = Robolectric.buildActivity(co.belsano.player.ui.main.legacy.PlayerActivity::class.java).setup().get()
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver is ShutdownReceiver })
        // Cleared first, so the value checked afterwards can only come from this shutdown.
        BelsanoPreferences(app).storageLastDeviceActivity("")

        broadcast(Intent.ACTION_SHUTDOWN)

        val stored = BelsanoPreferences(app).lastDeviceActivity
        val format = SimpleDateFormat(app.getString(R.string.pref_default_date_format), Locale.US)
        // Formatting the parsed value gives back the same text only if the stored string is
        // written exactly in the app's date format.
        assertEquals(stored, format.format(format.parse(stored)!!))
        // The stored time must lie within 120 000 ms, two minutes, of the current time.
        assertTrue(Math.abs(format.parse(stored)!!.time - System.currentTimeMillis()) < 120_000)
        player.finish()
    }
}
