/*
 * Checks that events stored before the device is registered reach the management server after
 * approval. The last activity stored at shutdown is posted once as an Off notification, and an
 * audio item whose file cannot play is posted as AudioError. The app's server preferences point at
 * a local ManagementServer, and the test waits on the server's received requests with the emulated
 * clock ticking, so threads timed by that clock make progress. The server is stopped in finally,
 * so a failed wait does not leave it listening.
 */
package co.belsano.player.services

import android.content.Intent
import androidx.preference.PreferenceManager
import belsano.standin.ManagementServer
import co.belsano.player.HostRunner
import co.belsano.player.legacy.core.utilities.BelsanoPreferences
import co.belsano.player.model.persistence.AudioChannelContentEntity
import co.belsano.player.model.persistence.AudioItemEntity
import co.belsano.player.model.storage.FolderName
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.storage.DefaultFileRepository
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.ui.main.legacy.PlayerActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File

@RunWith(HostRunner::class)
class ServerReportsTest {


    private val app = Host.app

    /**
     * A notification may arrive alone in PostNotification or batched as a list in
     * PostNotifications; both forms are flattened, and only maps whose EventId matches are kept.
     */
    private fun notifications(server: ManagementServer, eventId: String) =
        (server.received("PostNotification").map { it.body() } +
            server.received("PostNotifications").flatMap { (it.body() as? List<*>).orEmpty() })
            .filterIsInstance<Map<*, *>>().filter { it["EventId"] == eventId }

    @Test
    fun theLastActivityBeforeShutdownAndAFailingAudioItemAreReportedOnceAuthenticated() {
        // Port 0 lets the server take a free port, which is read back through server.port for the
        // preferences.
        val server = ManagementServer.start(0)
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_belsano_protocol", "http")
                .putString("pref_belsano_server", "127.0.0.1").putString("pref_belsano_webport", server.port.toString()).commit()
            Host.startWatcher()
            Robolectric.buildActivity(PlayerActivity::class.java).setup()
            app.sendBroadcast(Intent(Intent.ACTION_SHUTDOWN))
            Host.waitFor("the stored last activity") { BelsanoPreferences(app).lastDeviceActivity.isNotEmpty() }
            val lastActivity = BelsanoPreferences(app).lastDeviceActivity

            Host.waitFor("the registration request", 60, tick = true) { server.received("AutoRegistration").isNotEmpty() }
            // Registration is approved only after the request arrives, so the Off event has to
            // wait until the device is authenticated.
            server.approve(null)
            Host.waitFor("the Off notification", 60, tick = true) { notifications(server, "Off").isNotEmpty() }
            // single() also proves that the Off event was posted exactly once, with the stored
            // text as its date.
            assertEquals(lastActivity, notifications(server, "Off").single()["EventDate"])

            val appState = AppStatePreferenceRepository.getInstance(app)
            val media = File(DefaultFileRepository.getInstance(app).getFolderPathByName(appState.storageRootPath, FolderName.MEDIA))
            media.mkdirs()
            // 4096 filler bytes under an .mp3 name give the player a file that exists but holds no
            // audio.
            File(media, "broken.mp3").writeBytes(ByteArray(4096) { 7 })
            val db = PlayerRoomDatabase.getInstance(app)
            // Both tables are emptied before the one channel and the one item that points at
            // broken.mp3 are inserted; the chain runs on a new thread while the test blocks until
            // it completes.
            db.audioItemDao().deleteAll().andThen(db.audioChannelContentDao().deleteAll())
                .andThen(db.audioChannelContentDao().insert(AudioChannelContentEntity(4, 50, "Lobby")))
                .andThen(db.audioItemDao().insertMany(listOf(AudioItemEntity(40, 4, "401", "Broken", 0, 50, "broken.mp3", 0))))
                .subscribeOn(Schedulers.newThread()).blockingAwait()
            Robolectric.buildService(AudioForegroundService::class.java, Host.started(AudioForegroundService::class.java))
                .create().startCommand(0, 1)
            Host.waitFor("the AudioError notification", 60, tick = true) { notifications(server, "AudioError").isNotEmpty() }
            // After the error is reported, the state must not record audio as playing.
            assertFalse(appState.isAudioPlaying)
        } finally {
            server.stop()
        }
    }
}
