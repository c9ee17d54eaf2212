/*
 * Stores an audio channel with its items in the Room database, with matching files in the media
 * folder, then starts AudioForegroundService and checks that it plays in the foreground.
 * storeChannel empties both tables before inserting, so only the given items exist. The test then
 * waits on the shared playing flag in AppStatePreferenceRepository and reads the foreground
 * notification and the music stream volume. wav builds a small silent file so the player has real
 * audio data to open.
 */
package co.belsano.player.services

import android.content.Context
import android.media.AudioManager
import androidx.core.app.NotificationCompat
import co.belsano.player.model.persistence.AudioChannelContentEntity
import co.belsano.player.model.persistence.AudioItemEntity
import co.belsano.player.model.storage.FolderName
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository
import co.belsano.player.shared.data.storage.DefaultFileRepository
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import co.belsano.player.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import io.reactivex.schedulers.Schedulers
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(HostRunner::class)
class AudioChannelTest {


    private val app = RuntimeEnvironment.getApplication()
    private val appState = AppStatePreferenceRepository.getInstance(app)

    /** A channel and its items as ContentManager.persistAudioChannel writes them. */
    private fun storeChannel(vararg files: Pair<String, ByteArray>) {
        // The media folder is resolved under the current storage root through the file
        // repository's own lookup, so the files land where the stored item names point.
        val mediaDir = File(DefaultFileRepository.getInstance(app).getFolderPathByName(appState.storageRootPath, FolderName.MEDIA))
        mediaDir.mkdirs()
        val db = PlayerRoomDatabase.getInstance(app)
        // Both tables are emptied before the inserts so earlier rows cannot clash with ids 3 and
        // 10 onward; the chain runs on a new thread and blocks, because Room rejects database
        // access on the main thread.
        db.audioItemDao().deleteAll().andThen(db.audioChannelContentDao().deleteAll())
            .andThen(db.audioChannelContentDao().insert(AudioChannelContentEntity(3, 60, "Music")))
            .andThen(db.audioItemDao().insertMany(files.mapIndexed { i, (name, bytes) ->
                File(mediaDir, name).writeBytes(bytes)
                // Every item belongs to channel 3, and the index gives each item its values; for
                // the first file that is id 10, "201" and title "Song 0".
                AudioItemEntity(10 + i, 3, "${201 + i}", "Song $i", 0, 50, name, i)
            }))
            .subscribeOn(Schedulers.newThread())
            .blockingAwait()
    }

    @Test
    fun playsTheStoredChannelInTheForegroundAndSetsThePlayingFlag() {
        storeChannel("song.wav" to wav(2))
        // Clearing the flag first means the wait below proves that the service set it.
        appState.isAudioPlaying = false

        // The service is built from the intent the app itself recorded for starting it, then given
        // a start command with start id 1.
        val service = Robolectric.buildService(AudioForegroundService::class.java, Host.started(AudioForegroundService::class.java))
            .create().startCommand(0, 1).get()

        // With tick set, the wait advances the looper between checks until the flag turns true.
        Host.waitFor("the playing flag", tick = true) { appState.isAudioPlaying }
        val notification = shadowOf(service).lastForegroundNotification
        assertNotNull(notification)
        // The notification title is the channel's name and its text is the title of the item
        // playing.
        assertEquals("Music", notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString())
        assertEquals("Song 0", notification.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // The volume is set to 60% of the stream maximum, matching the 60 stored with the channel;
        // for example, a maximum of 15 gives round(9.0) = 9.
        assertEquals(Math.round(max * 0.6f), audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    /** 16-bit mono PCM WAV of silence. */
    private fun wav(seconds: Int): ByteArray {
        val rate = 8000
        // At 8000 samples a second and 2 bytes each, two seconds of audio is 32,000 bytes.
        val data = rate * 2 * seconds
        // A 44-byte header comes before the samples; allocate zero-fills the buffer, which is why
        // the data reads as silence.
        val b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its first 8 bytes: 36 + data.
        b.put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
        // The format chunk: 16 bytes long, PCM (1), one channel, the sample rate, byte rate
        // rate*2, block align 2 and 16 bits per sample.
        b.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        b.put("data".toByteArray()).putInt(data)
        return b.array()
    }
}
