package co.belsano.player.screens

import android.app.DownloadManager
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.preference.Preference
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.screens.ScreensHost.app
import co.belsano.player.screens.ScreensHost.drive
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository
import co.belsano.player.start.HostDownloadManager
import co.belsano.player.ui.about.AboutDialogFragment
import co.belsano.player.ui.legacy.main.SettingsFragment
import co.belsano.player.ui.main.legacy.PlayerActivity
import co.belsano.player.ui.settings.SettingsActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

@RunWith(HostRunner::class)
@Config(shadows = [HostDownloadManager::class])
class AboutScreenTest {
    private lateinit var server: ManagementServer

    /**
     * Port 0 takes a free port, read back later as server.port.
     */
    @Before fun setUp() { server = ManagementServer.start(0) }
    @After fun tearDown() { ScreensHost.stop(server) }

    private fun call(path: String, body: String? = null): JSONObject {
        val c = URL("http://127.0.0.1:${server.port}/$path").openConnection() as HttpURLConnection
        if (body != null) { c.doOutput = true; c.outputStream.use { it.write(body.toByteArray()) } }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** The device as registered and authenticated before: the stand-in knows it and the app holds its token. */
    private fun registeredDevice() {
        // The first call leaves the code waiting for approval; after approve the same call returns
        // the key and password.
        call("Devices/AutoRegistration", """{"RegistrationCode":"ABOUT"}""")
        server.approve("ABOUT")
        val device = call("Devices/AutoRegistration", """{"RegistrationCode":"ABOUT"}""")
        val auth = call("Devices/Authenticate?deviceKey=${device.getString("DeviceKey")}&devicePass=${device.getString("DevicePassword")}")
        // Stores the token as the app keeps it after authenticating, so its later calls are
        // accepted.
        AppStatePreferenceRepository.getInstance(app).token = auth.getString("Token")
    }

    @Test
    fun aboutChecksTheFirmwareAtTheServerSetInSettingsAndDownloadsItThroughTheDownloadManager() {
        registeredDevice()
        // 64 bytes 0 to 63, compared byte for byte once downloaded.
        server.setFirmware(999, "9.9.9", ByteArray(64) { it.toByte() })
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // As a person would in Settings: where the app connects follows.
        ScreensHost.prefs("pref_belsano_protocol" to "http", "pref_belsano_server" to "127.0.0.1", "pref_belsano_webport" to server.port)
        val repository = DeviceSettingsPreferenceRepository.getInstance(app)
        assertEquals(listOf("http", "127.0.0.1", server.port), listOf(repository.getScheme(), repository.getHost(), repository.getPort()))

        val fragment = settings.supportFragmentManager.fragments.filterIsInstance<SettingsFragment>().single()
        fragment.findPreference<Preference>("pref_about")!!.performClick()
        ShadowLooper.idleMainLooper()
        val about = settings.supportFragmentManager.findFragmentByTag("aboutDialog") as AboutDialogFragment
        val button = about.requireView().findViewById<Button>(R.id.btn_latest_version)
        assertTrue(button.text.toString(), drive { button.text == app.getString(R.string.download_latest_version) })
        // Exactly one firmware URL request, so the check was made once.
        assertEquals(1, server.received("GetFirmwareUrl").size)

        button.performClick()
        // the host's download manager fetches it; at its end the button offers the downloads
        assertTrue(button.text.toString(), drive { button.text == app.getString(R.string.show_downloads) && button.isEnabled })
        val done = app.getSystemService(DownloadManager::class.java).query(DownloadManager.Query())
        assertTrue(done.moveToFirst())
        // COLUMN_LOCAL_URI holds a file URI; its path is the downloaded file.
        assertArrayEquals(ByteArray(64) { it.toByte() }, File(Uri.parse(done.getString(done.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))).path!!).readBytes())

        // closed, the dialog goes and no longer holds the settings open once the touch idle time runs out
        about.requireView().findViewById<View>(R.id.btn_close).performClick()
        ShadowLooper.idleMainLooper()
        assertNull(settings.supportFragmentManager.findFragmentByTag("aboutDialog"))
        // A touch that starts and ends; drive then advances the looper's clock until the settings
        // screen starts PlayerActivity.
        AppStatePreferenceRepository.getInstance(app).apply { isUserInteracting = true; isUserInteracting = false }
        // peekNextStartedActivity shows the started intent without taking it off the queue.
        assertTrue(drive { shadowOf(settings).peekNextStartedActivity()?.component?.className == PlayerActivity::class.java.name })
    }
}
