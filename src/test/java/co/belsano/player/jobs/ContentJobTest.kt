/*
 * Runs the whole content path against a ManagementServer. A registered PlayerActivity gets channel
 * 7, downloads its two images, saves the channel file and rotates its items. Then the activity is
 * torn down, the server stopped and the network removed. A new activity must then play the saved
 * channel from disk.
 */
package co.belsano.player.jobs

import android.net.ConnectivityManager
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.ui.legacy.controls.AxImageView
import co.belsano.player.ui.legacy.controls.AxLabelView
import co.belsano.player.ui.legacy.controls.AxMediaSliderView
import co.belsano.player.ui.main.legacy.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class ContentJobTest {
    private lateinit var server: ManagementServer

    @Before fun setUp() { server = StandInHost.start() }
    @After fun tearDown() { StandInHost.stop(server) }

    @Test fun playsChannelFromBeatAndOfflineAfterRestart() {
        // setup() takes the activity through create, start and resume.
        val controller = Robolectric.buildActivity(PlayerActivity::class.java).setup()
        val activity = controller.get()
        StandInHost.register(server, activity)
        server.putMedia("101", ".png", "image/png", StandInHost.png(0xFF0000))
        server.putMedia("102", ".png", "image/png", StandInHost.png(0x00FF00))
        // Two items of 5 s each, whose controls are checked below.
        server.setChannel(7, "Lobby", 5, StandInHost.WELCOME, StandInHost.NEWS)

        // The 30 s wait allows for the first registration, beat and download pass.
        assertTrue(StandInHost.drive(30_000) { StandInHost.shownItem(activity)?.ItemId == 1 })
        // Each image was fetched from the CDN endpoint by file name; comparing sets lets repeated
        // fetches still pass.
        assertEquals(setOf("101.png", "102.png"), server.received("CdnFile").map { it.body() }.toSet())
        val root = AppStatePreferenceRepository.getInstance(activity).storageRootPath
        assertTrue(File(root, "Belsano/ChannelData/CH7.axc").isFile)
        val views = StandInHost.controls(activity)
        assertTrue(views.any { it is AxImageView } && views.any { it is AxLabelView } && views.any { it is AxMediaSliderView })
        // After its 5 s the next item is shown.
        assertTrue(StandInHost.drive { StandInHost.shownItem(activity)?.ItemId == 2 })

        // Restarted with no network, the saved channel plays from its files.
        controller.pause().stop().destroy()
        StandInHost.newProcess()
        server.stop()
        // With no active network info, the app sees itself as offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val again = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()
        // The new activity must start the saved channel from its first item.
        assertTrue(StandInHost.drive { StandInHost.shownItem(again)?.ItemId == 1 })
        assertTrue(StandInHost.controls(again).any { it is AxImageView })
    }
}
