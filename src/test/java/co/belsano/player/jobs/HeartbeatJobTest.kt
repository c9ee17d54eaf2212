package co.belsano.player.jobs

import android.content.Intent
import androidx.preference.PreferenceManager
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.network.NetworkManager
import co.belsano.player.legacy.core.network.ws.BeatResponse
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.ui.main.legacy.PlayerActivity
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(HostRunner::class)
class HeartbeatJobTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = StandInHost.start() }
    @After fun tearDown() { StandInHost.stop(server) }

    @Test fun authenticatesBeatsAndKeepsSettingsInStep() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        val key = StandInHost.register(server, activity)
        val network = NetworkManager.getInstance(activity)
        assertTrue(server.received("Time").isNotEmpty())

        // Beats renew the token (the stand-in accepts only the latest two), so no new Authenticate is needed.
        val first = network.sessionToken
        assertTrue(StandInHost.drive { server.received("Beat").size >= 3 })
        assertNotEquals(first, network.sessionToken)
        assertEquals(1, server.received("Authenticate").size)
        val beat = server.received("Beat").last().body() as Map<*, *>
        assertEquals(key, server.received("Beat").last().device())
        val summary = JSONObject(beat["DeviceSummary"] as String)
        assertTrue(summary.has("NetworkIp") && summary.has("OsVersion") && summary.has("RamMemoryTotal"))

        // A setting changed on the server is applied on the device at the next beat.
        server.setSettings(mapOf<String, Any>("BeatTime" to "20", "Name" to "Lobby screen"))
        val preferences = BelsanoPreferences(activity)
        assertTrue(StandInHost.drive { preferences.beat == 20 })
        assertEquals("Lobby screen", PreferenceManager.getDefaultSharedPreferences(activity).getString(BelsanoPreferences.PREF_DEVICE_NAME, null))

        // A setting changed on the device (Settings restarts the player with this extra) goes back to the server.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(BelsanoPreferences.PREF_DEVICE_NAME, "Hall").commit()
        Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(activity, PlayerActivity::class.java).putExtra("extra_start_from_settings_activity", true)).setup()
        assertTrue(StandInHost.drive { server.received("UpdateSettings").any { (it.body() as Map<*, *>)["Name"] == "Hall" } })
    }

    @Test fun beatWithContentButNoActualChannelStillStoresTheAudioVersion() {
        val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        StandInHost.register(server, activity)
        val network = NetworkManager.getInstance(activity)
        // The stand-in always sends a channel with its content, so this answer is read as BelsanoWebService reads one.
        network.onBeat(Gson().fromJson("""{"Token":"${network.sessionToken}","ContentVersion":"1.1","Content":{},"AudioContentVersion":"2.1"}""",
            BeatResponse::class.java))
        assertEquals("2.1", BelsanoPreferences(activity).audioContentVersion)
    }
}
