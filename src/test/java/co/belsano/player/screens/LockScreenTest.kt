/*
 * Installs two launcher apps, lets LockApplicationBackgroundService record them, then opens the
 * lock list from Settings and checks that toggling a row, unlock all and lock all each change the
 * locked set held in the Room database.
 */
package co.belsano.player.screens

import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.PlayerHost
import co.belsano.player.screens.ScreensHost.app
import co.belsano.player.screens.ScreensHost.drive
import co.belsano.player.services.LockApplicationBackgroundService
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.lock.LockFragment
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(HostRunner::class)
class LockScreenTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = ScreensHost.start() }
    @After fun tearDown() { ScreensHost.stop(server) }

    /**
     * blockingFirst takes the query's current result, so each call sees the database as it is now.
     */
    private fun locked() = PlayerRoomDatabase.getInstance(app).installedAppDao().selectLocked().blockingFirst()

    @Test
    fun theServiceRecordsLauncherAppsAndTheListTogglesAndLocksThem() {
        PlayerHost.installLauncherApp("com.example.kiosk")
        PlayerHost.installLauncherApp("com.example.browser")
        Robolectric.buildService(LockApplicationBackgroundService::class.java).create()
        // Both newly recorded launcher apps start out locked.
        assertTrue(drive { locked().size == 2 })

        // Set before SettingsActivity is built, so the settings screen starts with app locking on.
        ScreensHost.prefs("pref_lock_app" to true)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        fragment.findPreference<Preference>("pref_lock_app_list")!!.performClick()
        ShadowLooper.idleMainLooper()
        val lock = settings.supportFragmentManager.fragments.filterIsInstance<LockFragment>().single()
        val list = lock.requireView().findViewById<RecyclerView>(R.id.recycler_app_lock)
        // Measure and layout make the RecyclerView create its rows; 1000 px fits both.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertTrue(drive { list.childCount == 2 })
        // The first row's switch reflects its app being locked.
        assertTrue(list.getChildAt(0).findViewById<SwitchCompat>(R.id.switch_block).isChecked)

        // Clicking a row toggles its app, so the locked count goes from 2 to 1.
        list.getChildAt(0).performClick()
        assertTrue(drive { locked().size == 1 })
        lock.requireView().findViewById<android.view.View>(R.id.btn_unlock_all).performClick()
        assertTrue(drive { locked().isEmpty() })
        lock.requireView().findViewById<android.view.View>(R.id.btn_lock_all).performClick()
        assertTrue(drive { locked().size == 2 })
        // Laid out again so the rows bind the state after lock all.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertTrue(drive { list.getChildAt(0).findViewById<SwitchCompat>(R.id.switch_block).isChecked })
    }
}
