/*
 * Room row for an audio channel keyed by a supplied id; deleting it cascades to item rows
 * referencing that id.
 */
package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = AudioChannelContentEntity.TABLE_NAME)
data class AudioChannelContentEntity(
    @PrimaryKey val audioChannelId: Int,
    val volume: Int,
    val name: String
) {
    companion object {
        const val TABLE_NAME = "audio_channel_table"
    }
}
