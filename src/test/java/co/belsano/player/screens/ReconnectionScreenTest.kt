/*
 * Checks when PlayerActivity opens the reconnection warning, judged by the time of its last
 * network activity, and what the warning screen does. Tests call onLastNetworkActivityValue
 * directly with dates from daysAgo and read launches from the player's shadow. The queue of
 * started activities is emptied right after the player starts, so only launches caused by the test
 * are seen. The second test follows the warning's skip back into a new player, then changes the
 * reappearance preference to end the skip window.
 */
package co.belsano.player.screens

import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import belsano.standin.ManagementServer
import co.belsano.R
import co.belsano.player.HostRunner
import co.belsano.player.screens.ScreensHost.app
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.main.ReconnectionActivity
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Date

@RunWith(HostRunner::class)
class ReconnectionScreenTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = ScreensHost.start() }
    @After fun tearDown() { ScreensHost.stop(server) }

    /**
     * The extra minute puts the date just past the whole-day mark; for example, daysAgo(6) is now
     * minus 518,460,000 ms.
     */
    private fun daysAgo(days: Int) = Date(System.currentTimeMillis() - days * 86_400_000L - 60_000L)

    /**
     * nextStartedActivity pops the queue, so each call consumes one launch; null means nothing has
     * started since the last call.
     */
    private fun PlayerActivity.opened(): String? = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun theWarningOpensFromTheMaximumDaysOfInactivityUntilTheLimitAfterWhichTheTokenIsCleaned() {
        // Defaults: warn from 7 days without network, clean the token after 10.
        AppStatePreferenceRepository.getInstance(app).token = "token"
        val player = ScreensHost.player()
        // generateSequence stops at the first null, so this discards whatever the player launched
        // while it was being set up.
        generateSequence { shadowOf(player).nextStartedActivity }.toList()
        player.onLastNetworkActivityValue(daysAgo(6))
        assertNull(player.opened())
        // At eleven days the warning stays closed and, as the next assertion shows, the stored
        // token is cleared.
        player.onLastNetworkActivityValue(daysAgo(11))
        assertNull(player.opened())
        assertNull(AppStatePreferenceRepository.getInstance(app).token)
        // Ten days and a minute still opens the warning where eleven did not, so the cut-off lies
        // between the two.
        player.onLastNetworkActivityValue(daysAgo(10))
        assertEquals(ReconnectionActivity::class.java.name, player.opened())
    }

    @Test
    fun theWarningShowsTheHoursLeftAndASkipIsHonouredForTheConfiguredHours() {
        val warning = Robolectric.buildActivity(ReconnectionActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        // The expected text is built from the same format resource, so only the hours argument
        // "72" is actually compared.
        assertEquals(app.getString(R.string.reconnect_me_info, "72"),
            warning.findViewById<TextView>(R.id.reconnect_info_text_view).text.toString())
        warning.findViewById<TextView>(R.id.connect_me_button).performClick()
        ShadowLooper.idleMainLooper()
        // The connect button sends the user to the system Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(warning).nextStartedActivity.action)

        warning.findViewById<TextView>(R.id.skip_button).performClick()
        ShadowLooper.idleMainLooper()
        val back: Intent = shadowOf(warning).nextStartedActivity
        // Skipping returns to the player; the next player is built from this exact intent, so
        // whatever the skip put into it carries over.
        assertEquals(PlayerActivity::class.java.name, back.component!!.className)

        val player = ScreensHost.player(back)
        generateSequence { shadowOf(player).nextStartedActivity }.toList()
        player.onLastNetworkActivityValue(daysAgo(8))
        // Eight days is past the warning threshold, yet nothing opens while the skip is in effect.
        assertNull(player.opened())
        // prefs stores every non-Boolean as a string, so "0" is written as text; with zero hours
        // left of the skip, the same eight-day value opens the warning again.
        ScreensHost.prefs("pref_reappearance_time_after_skipping_reconnection" to "0")
        player.onLastNetworkActivityValue(daysAgo(8))
        assertEquals(ReconnectionActivity::class.java.name, player.opened())
    }
}
