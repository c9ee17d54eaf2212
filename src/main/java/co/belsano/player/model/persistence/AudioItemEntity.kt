package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * audioItemId is supplied rather than generated. audioChannelId references the channel table, and
 * deleting a channel deletes its items.
 */
@Entity(tableName = AudioItemEntity.TABLE_NAME,
        foreignKeys = [ForeignKey(entity = AudioChannelContentEntity::class,
                parentColumns = ["audioChannelId"], childColumns = ["audioChannelId"],
                onDelete = ForeignKey.CASCADE)])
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
