/*
 * Room table row pairing a task id with a screen operation, stored as its byte code.
 */
package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = AdminTaskEntity.TABLE_NAME)
data class AdminTaskEntity(
    val taskId: String,
    val operation: Operation
) {
    /**
     * Zero means unset, so Room assigns a key on insert.
     */
    @PrimaryKey(autoGenerate = true) var id: Long = 0

    companion object {
        const val TABLE_NAME = "task_params_table"
    }

    enum class Operation(val code: Byte) {

        UNKNOWN(-1),
        SCREEN_ON(0),
        SCREEN_OFF(1);

        companion object {
            /**
             * Bytes other than 0 or 1, including -1, decode to UNKNOWN.
             */
            fun valueOf(value: Byte): Operation {
                return when (value) {
                    SCREEN_ON.code -> SCREEN_ON
                    SCREEN_OFF.code -> SCREEN_OFF
                    else -> UNKNOWN
                }
            }
        }
    }
}
