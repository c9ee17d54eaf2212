/*
 * Room row for one playback session of a channel item; playback time, count and status stay
 * mutable.
 */
package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = ContentSessionEntity.TABLE_NAME)
data class ContentSessionEntity(
    val startTime: Date,
    val channelId: Int,
    val itemId: Int,
    var playbackTime: Long,
    var playbackCount: Int,
    var status: SessionStatus
) {
    /**
     * Zero lets Room generate the key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    companion object {
        const val TABLE_NAME = "content_session_table"
    }
}
