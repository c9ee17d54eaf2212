/*
 * Opens the Wi-Fi list from the settings screen and checks how scan results are shown and how a
 * tap connects. Scan results and the current connection are set on the WifiManager shadow before
 * any screen starts. The list activity is built from the intent the settings screen started, and
 * drive waits until the adapter has items. Tapping the first row opens a password dialog; its
 * connect button adds a network configuration and enables it, which the test reads back from
 * WifiManager.
 */
package co.belsano.player.screens

import android.Manifest
import android.content.Context
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.widget.EditText
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.screens.ScreensHost.app
import co.belsano.player.screens.ScreensHost.drive
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.main.wifi.AvailableWifiAdapter
import co.belsano.player.ui.main.wifi.AvailableWifiListActivity
import co.belsano.player.ui.settings.SettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(HostRunner::class)
class WifiScreenTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = ScreensHost.start() }
    @After fun tearDown() { ScreensHost.stop(server) }

    /**
     * ScanResult exposes public fields, which are set directly; the capabilities text decides
     * whether a network needs a password, so WPA2 does and plain [ESS] does not.
     */
    private fun scan(ssid: String, capabilities: String, level: Int) =
        ScanResult().apply { SSID = ssid; this.capabilities = capabilities; this.level = level }

    @Test
    fun theListShowsScannedNetworksAndATapConnectsWithTheTypedPassword() {
        // Only coarse location is granted before the list reads scan results.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val wifi = shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        // Two "Home" results at -40 and -70 dBm end up as a single row, as the assertions below
        // show, with Home listed before Cafe.
        wifi.setScanResults(listOf(scan("Home", "[WPA2-PSK-CCMP]", -40), scan("Cafe", "[ESS]", -90), scan("Home", "[WPA2-PSK-CCMP]", -70)))
        // The current connection is "Home", so only that row should show a connected status.
        wifi.setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("Home") })

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
            .findPreference<Preference>("pref_open_wifi_list")!!.performClick()
        val activity = Robolectric.buildActivity(AvailableWifiListActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter's current list is filled after the activity is set up, so drive polls until
        // it has items.
        assertTrue(drive { (list.adapter as AvailableWifiAdapter).currentList.isNotEmpty() })
        val shown = (list.adapter as AvailableWifiAdapter).currentList
        // Each triple holds the SSID, the connected status and whether a password is asked: Home
        // is connected and secured, Cafe is neither.
        assertEquals(listOf(Triple("Home", true, true), Triple("Cafe", false, false)), shown.map { Triple(it.ssid, it.status, it.passwordEnabled) })
        // calculateSignalLevel maps an RSSI onto levels 0 to 4; the merged Home row carries the
        // level of its stronger reading, -40.
        assertEquals(WifiManager.calculateSignalLevel(-40, 5), shown[0].level)

        // Without a layout pass the list has no children to click.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = activity.supportFragmentManager.findFragmentByTag("connect_wifi_dialog_fragment")!!
        dialog.requireView().findViewById<EditText>(R.id.password_editText).setText("secret")
        dialog.requireView().findViewById<android.view.View>(R.id.connect_button).performClick()
        ShadowLooper.idleMainLooper()
        // single() requires that the connect button added exactly one configuration.
        val added = (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).configuredNetworks.single()
        // WifiConfiguration holds ASCII SSIDs and passphrases wrapped in double quotes, so "Home"
        // is stored as "\"Home\"".
        assertEquals("\"Home\"" to "\"secret\"", added.SSID to added.preSharedKey)
        // The network that was enabled last is the configuration just added.
        assertEquals(added.networkId, wifi.lastEnabledNetwork.first)
    }
}
