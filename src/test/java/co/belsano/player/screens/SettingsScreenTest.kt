/*
 * Exercises the settings screen reached from the player: the long press, the password lock, moving
 * into a sub-screen and back, and three actions confirmed by a dialog. Each test runs with the
 * management server started by ScreensHost. answerYes builds a new SettingsActivity, clicks one
 * preference and presses the positive button of the newest AlertDialog. The tests that use it then
 * check only the stored effects.
 */
package co.belsano.player.screens

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.screens.ScreensHost.app
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(HostRunner::class)
class SettingsScreenTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = ScreensHost.start() }
    @After fun tearDown() { ScreensHost.stop(server) }

    @Test
    fun longPressOpensTheSettingsWhichListStorageAndReturnToThePlayerThatSendsItsSettings() {
        // The device's storage has room (Robolectric's StatFs reports none unless told).
        org.robolectric.shadows.ShadowStatFs.registerStats(ScreensHost.app.getExternalFilesDir(null), 1024, 512, 512)
        val player = ScreensHost.player()
        player.onLongPress()
        // A long press starts SettingsActivity and finishes the player; the same intent is reused
        // below, so its extras reach the settings screen.
        val open = shadowOf(player).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, open.component!!.className)
        assertTrue(player.isFinishing)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java, open).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        val storage = fragment.findPreference<ListPreference>("pref_belsano_storage_root")!!
        // Storage choices are gathered when the screen is set up; an empty list would mean no
        // location qualified.
        assertTrue(storage.entries.isNotEmpty())

        // back from a sub-screen returns to the list
        fragment.findPreference<PreferenceScreen>("pref_screen_network")!!.performClick()
        // Clicking a nested PreferenceScreen replaces the fragment's root screen, and its key
        // shows which screen is now shown.
        assertEquals("pref_screen_network", fragment.preferenceScreen.key)
        // The first back press goes up to the root list instead of finishing, which the pref_about
        // lookup confirms.
        settings.onBackPressed()
        assertFalse(settings.isFinishing)
        assertNotNull(fragment.findPreference<Preference>("pref_about"))

        // A second back press at the root leaves settings: it starts the player with the
        // from-settings flag and finishes.
        settings.onBackPressed()
        val back = shadowOf(settings).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, back.component!!.className)
        assertTrue(back.getBooleanExtra(SettingsActivity.EXTRA_START_FROM_SETTINGS_ACTIVITY, false))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun lockedSettingsOpenOnlyWithTheRightPassword() {
        // The Boolean goes in through putBoolean; the password is stored as the string "4321".
        ScreensHost.prefs("pref_lock_settings" to true, "pref_lock_password" to "4321")
        val player = ScreensHost.player()
        // Each try makes a new long press and looks the dialog up by tag again, so it works
        // whether or not the previous try closed it.
        fun tryPassword(password: String) {
            player.onLongPress()
            ShadowLooper.idleMainLooper()
            val unlock = player.supportFragmentManager.findFragmentByTag("dialog_unlock") as DialogFragment
            val dialog = unlock.dialog as AlertDialog
            dialog.findViewById<EditText>(R.id.dialog_edittext_password).setText(password)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        tryPassword("1111")
        // The wrong password starts no activity.
        assertNull(shadowOf(player).nextStartedActivity)
        // The padded password is still accepted, so surrounding spaces do not take part in the
        // comparison.
        tryPassword(" 4321 ")
        assertEquals(SettingsActivity::class.java.name, shadowOf(player).nextStartedActivity.component!!.className)
    }

    /** Opens Settings, taps the preference [key] and answers Yes in its dialog. */
    private fun answerYes(key: String) {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        fragment.findPreference<Preference>(key)!!.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun hideAppDisablesTheLauncherEntry() {
        // Hiding the app disables the PlayerActivity component, which takes away its launcher
        // entry.
        answerYes("pref_belsano_hide_app")
        val launcher = ComponentName(app, PlayerActivity::class.java)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(launcher))
    }

    @Test
    fun restoreResetsTheSettingsAndKeepsTheDevice() {
        // A device key and password are stored first, so the test can show that restore leaves
        // them in place.
        BelsanoPreferences(app).apply { storageDeviceKey("key"); storageDevicePass("pass") }
        ScreensHost.prefs("pref_belsano_device_name" to "Lobby screen")
        // Restore puts the device name back to the resource default but keeps the stored device
        // key.
        answerYes("pref_restore")
        assertEquals(app.getString(R.string.pref_default_device_name), BelsanoPreferences(app).deviceName)
        assertEquals("key", BelsanoPreferences(app).deviceKey)
    }

    @Test
    fun clearingTheLicenceLogsOutAndForgetsTheCredentials() {
        BelsanoPreferences(app).apply { storageDeviceKey("key"); storageDevicePass("pass") }
        AppStatePreferenceRepository.getInstance(app).token = "token"
        ScreensHost.player() // settings are opened from the player, whose network manager logs out
        answerYes("pref_clear")
        // After clearing, the device key reads back empty and the session token is gone.
        assertEquals("", BelsanoPreferences(app).deviceKey)
        assertNull(AppStatePreferenceRepository.getInstance(app).token)
    }
}
