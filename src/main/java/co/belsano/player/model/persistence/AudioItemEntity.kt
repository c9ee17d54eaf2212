package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * audioItemId is supplied rather than generated, and Room does not check audioChannelId against
 * any other table.
 */
@Entity(tableName = AudioItemEntity.TABLE_NAME)
data class AudioItemEntity (
    @PrimaryKey val audioItemId: Int,
    val audioChannelId: Int,
    val audioId: String,
    val audioDescription: String,
    val duration: Int,
    val volume: Int,
    val filename: String,
    val index: Int
) {
    companion object {
        const val TABLE_NAME = "audio_item_table"
    }
}
