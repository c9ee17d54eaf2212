/*
 * Checks the permissions dialog that opens from the settings screen under Robolectric: only the
 * storage row still waits for a grant, and granting it ends the flow. Each test starts the
 * management server through ScreensHost before it runs and stops it afterwards. The test marks
 * every other permission and special access as granted through shadows, then opens
 * SettingsActivity and clicks the manage-permission preference. It lays out the dialog's list by
 * hand so the rows exist, taps the one enabled row, and passes the grant back through
 * onRequestPermissionsResult.
 */
package co.belsano.player.screens

import android.Manifest
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.screens.ScreensHost.app
import co.belsano.player.screens.ScreensHost.drive
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.permissions.PermissionsDialogFragment
import co.belsano.player.ui.screenlock.DeviceAdmin
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import java.io.File

@RunWith(HostRunner::class)
class PermissionsScreenTest {
    /**
     * Set in setUp, so tearDown relies on setUp having run.
     */
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = ScreensHost.start() }
    @After fun tearDown() { ScreensHost.stop(server) }

    @Test
    fun aTapRequestsStorageWhoseGrantCreatesTheFoldersAndClosesTheDialogWhenAllAreGranted() {
        // Everything but storage granted already.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
        // An active admin for the DeviceAdmin component is what makes the device-admin row count
        // as granted.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(ComponentName(app, DeviceAdmin::class.java))
        ShadowSettings.setCanDrawOverlays(true)
        // Usage stats and write settings are read as app-op modes for this process's uid and
        // package, so MODE_ALLOWED is what marks each one as granted.
        val appOps = shadowOf(app.getSystemService(AppOpsManager::class.java))
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Idling commits the pending fragment transactions; single() throws if there is not
        // exactly one SettingsFragment.
        ShadowLooper.idleMainLooper()
        settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
            .findPreference<Preference>("pref_belsano_manage_permission")!!.performClick()
        // The dialog arrives through a fragment transaction, so the looper has to run before the
        // tag lookup can find it.
        ShadowLooper.idleMainLooper()
        val dialog = settings.supportFragmentManager.findFragmentByTag("SETTINGS_PERMISSIONS_DIALOG_TAG") as PermissionsDialogFragment
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // A RecyclerView binds no children until it is measured and laid out; 1000 by 2000 leaves
        // room for every row, so childCount covers the whole list.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // An enabled row container marks a permission that is not yet granted; with all but
        // storage granted, exactly one should remain.
        val pending = (0 until list.childCount).map { list.getChildAt(it).findViewById<android.view.View>(R.id.container_permission) }
            .filter { it.isEnabled }
        assertEquals(1, pending.size)

        pending.single().performClick()
        // Robolectric records the request instead of showing a system prompt; its request code is
        // handed back unchanged so the activity can match the result.
        val request = shadowOf(settings).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // The shadow grant comes before the callback, so any check of the real permission state
        // made while handling the result already sees storage as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Runs the work queued by the result handling, such as the dialog's removal, before the
        // assertions.
        ShadowLooper.idleMainLooper()

        val root = AppStatePreferenceRepository.getInstance(app).storageRootPath
        // drive polls on the main looper, by default for up to 10 s in 100 ms steps, and returns
        // true once the app's folder exists under the storage root.
        assertTrue(drive { File(root, "Belsano").isDirectory })
        // A null lookup means the dialog fragment was removed once nothing was pending.
        assertNull(settings.supportFragmentManager.findFragmentByTag("SETTINGS_PERMISSIONS_DIALOG_TAG"))
    }
}
