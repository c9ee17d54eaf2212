/*
 * Supplies the title, text and tap action for ExoPlayer's playback notification. The owner sets
 * audioChannel and audioItemList, and the player's current window index picks which item's
 * description is shown.
 */
package co.belsano.player.services.util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import co.belsano.R
import co.belsano.player.model.audio.AudioItem
import co.belsano.player.ui.main.legacy.PlayerActivity

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class AudioChannelDescriptionAdapter(private val context: Context) :
    PlayerNotificationManager.MediaDescriptionAdapter {
    var audioChannel: String? = null
    var audioItemList: List<AudioItem> = mutableListOf()

    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        val startActivityIntent = Intent(context, PlayerActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        return PendingIntent.getActivity(context, 0, startActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    override fun getCurrentContentText(player: Player): String? {
        if (player != null) {
            val i = player.currentWindowIndex
            // The description is shown only for a valid index. With three items, index 3 falls
            // through to the default message.
            if (!audioItemList.isNullOrEmpty()) {
                if (i < audioItemList.size) {
                    return audioItemList[i].description
                }
            }
        }

        return context.getString(R.string.audio_player_notification_message_default)
    }

    override fun getCurrentContentTitle(player: Player): String {
        val channel = audioChannel
        // With no channel set, the title falls back to the app name.
        return if (channel != null) {
            channel
        } else {
            context.getString(R.string.app_name)
        }
    }

    override fun getCurrentLargeIcon(
        player: Player,
        callback: PlayerNotificationManager.BitmapCallback
    ): Bitmap? {
        // Returning null shows no large icon.
        return null
    }
}
