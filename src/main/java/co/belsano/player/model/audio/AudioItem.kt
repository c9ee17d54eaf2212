/*
 * Holds one audio entry's ids, description, duration, volume and file path.
 */
package co.belsano.player.model.audio

data class AudioItem(
    val itemId: Int,
    val audioId: String,
    val description: String,
    val duration: Int,
    val volume: Int,
    val path: String
)
