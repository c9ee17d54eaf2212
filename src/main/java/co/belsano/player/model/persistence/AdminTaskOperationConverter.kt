/*
 * Room type converter mapping Operation to its byte code and back; unrecognised bytes load as
 * UNKNOWN rather than failing.
 */
package co.belsano.player.model.persistence

import androidx.room.TypeConverter

class AdminTaskOperationConverter {

    @TypeConverter
    fun fromOperation(operation: AdminTaskEntity.Operation): Byte {
        return operation.code
    }

    @TypeConverter
    fun toOperation(code: Byte): AdminTaskEntity.Operation {
        return AdminTaskEntity.Operation.valueOf(code)
    }
}
