package co.belsano.player.ui.util

import android.content.Context
import android.media.AudioManager
import kotlin.jvm.JvmStatic

/**
 * Volumes from the server are percentages (0 to 100). They map onto the device music stream and
 * onto the players' own 0..1 volume.
 */
object AudioUtil {

    private const val MAX_PERCENTAGE = 100

    /**
     * Item volume as a player volume, e.g. 50 gives 0.5f. Values outside 0..100 are clamped.
     */
    @JvmStatic
    fun getVolumeMedia(volume: Int): Float =
        volume.coerceIn(0, MAX_PERCENTAGE).toFloat() / MAX_PERCENTAGE

    /**
     * Sets the music stream to the given percentage of its maximum index.
     */
    @JvmStatic
    fun setStreamVolume(context: Context, volume: Int) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val index = Math.round(maxVolume * volume.coerceIn(0, MAX_PERCENTAGE).toFloat() / MAX_PERCENTAGE)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0)
    }

    /**
     * Current music stream volume as a percentage of its maximum, e.g. index 5 of 15 gives 33.
     */
    @JvmStatic
    fun getCurrentVolumeFromStream(context: Context): Int {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        if (maxVolume <= 0) return 0
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * MAX_PERCENTAGE / maxVolume
    }
}
