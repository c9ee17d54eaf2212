/*
 * Embeds a YouTube video in a FrameLayout, sized and placed from the item's serialized geometry
 * scaled by the transform ratios. The player is set up asynchronously. Once ready, it cues the
 * video, applies the volume rule, stores the player and starts playback. Before that, play and
 * stop only log an error, and updateVolumeMedia only records the flag, which onReady reads later.
 * A true audio-channel flag mutes the player. Otherwise the item's own volume is applied, unless
 * that volume is 0, in which case the player's volume is left unchanged.
 */
package co.belsano.player.ui.legacy.controls

import android.content.Context
import android.widget.FrameLayout

import co.belsano.player.model.legacy.content.AspectTransform
import co.belsano.player.model.legacy.xml.SerializableYoutube
import co.belsano.player.shared.util.YouTubeUtils

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

import org.apache.log4j.Logger

internal class AxYoutubeView(
        context: Context,
        val serializableYoutube: SerializableYoutube,
        itemTransform: AspectTransform,
        isAudioChannelActivated: Boolean)
    : FrameLayout(context),
        IAxController,
        AXSoundController
{
    private val logger = Logger.getLogger(AxYoutubeView::class.java)
    private val youTubePlayerView: YouTubePlayerView
    // onReady reads this flag, so a volume update that arrives before the player is ready still
    // takes effect.
    private var audioChannelActivated: Boolean = false
    // Assigned only in onReady, and every use below is guarded by isInitialized.
    private lateinit var youTubePlayer: YouTubePlayer

    init {
        // Width and height scale independently and toInt truncates: for example, Width 641 with
        // ratio 0.5 gives 320 px.
        layoutParams = LayoutParams(
                (serializableYoutube.Width * itemTransform.ScaleWidthRatio).toInt(),
                (serializableYoutube.Height * itemTransform.ScaleHeightRatio).toInt())
        x = ((serializableYoutube.x * itemTransform.ScaleWidthRatio).toFloat())
        y = ((serializableYoutube.y * itemTransform.ScaleHeightRatio).toFloat())
        audioChannelActivated = isAudioChannelActivated

        youTubePlayerView = YouTubePlayerView(context)
        // The explicit initialize call below, with custom options, needs automatic initialization
        // turned off.
        youTubePlayerView.enableAutomaticInitialization = false
        // core 11.1.0 has no playerUiController: the view adds no YouTube or fullscreen button of its own

        youTubePlayerView.initialize(object: AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // cueVideo loads the video at 0 seconds without starting it; the play() call below
                // starts it.
                youTubePlayer.cueVideo(YouTubeUtils.validateVideoID(serializableYoutube.Url), 0f)
                if (audioChannelActivated)
                    youTubePlayer.setVolume(0)
                else
                    if (serializableYoutube.Volume != 0)
                        youTubePlayer.setVolume(serializableYoutube.Volume)
                // The player must be stored before play(), because play() checks isInitialized.
                this@AxYoutubeView.youTubePlayer = youTubePlayer
                this@AxYoutubeView.play()
            }
        }, true, IFramePlayerOptions.Builder().controls(0).rel(0).build())

        this.addView(youTubePlayerView)
    }

    override fun releaseResources() {
        youTubePlayerView.release()
    }

    // Applies the same volume rule as onReady, but only once the player exists.
    override fun updateVolumeMedia(audioChannelActivated: Boolean) {
        this.audioChannelActivated = audioChannelActivated

        if (::youTubePlayer.isInitialized) {
            if (audioChannelActivated)
                youTubePlayer.setVolume(0)
            else
                if (serializableYoutube.Volume != 0)
                    youTubePlayer.setVolume(serializableYoutube.Volume)
        }
    }

    override fun play() {
        if (::youTubePlayer.isInitialized)
            youTubePlayer.play()
        else
            logger.error("You are trying to play but the youTube Player is not initialized")
    }

    // This pauses rather than stops, so the video's position is kept for the next play().
    override fun stop() {
        if (::youTubePlayer.isInitialized)
            youTubePlayer.pause()
        else
            logger.error("You are trying to stop but the youTube Player is not initialized")
    }


}
