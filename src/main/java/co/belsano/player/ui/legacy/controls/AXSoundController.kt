/*
 * Declares the callback that passes the audio-channel flag to a media view.
 */
package co.belsano.player.ui.legacy.controls

internal interface AXSoundController {
    fun updateVolumeMedia(audioChannelActivated: Boolean)
}
