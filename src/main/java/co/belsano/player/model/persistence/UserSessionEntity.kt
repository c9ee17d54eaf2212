/*
 * Room entity for one user session row: start time and length are fixed, while motion time,
 * interaction counts and status can change.
 */
package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = UserSessionEntity.TABLE_NAME)
data class UserSessionEntity(
        val startTime: Date,
        val sessionDuration: Long,
        var motionDuration: Long,
        var outInteractions: Int,
        var inInteractions: Int,
        var hardwareInteractions: Int,
        var status: SessionStatus
) {
    companion object {
        const val TABLE_NAME = "user_session_table"
    }

    /**
     * Left at 0 so Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0
}
