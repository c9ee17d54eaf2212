/*
 * Room type converter storing SessionStatus as its byte code; reading an unrecognised byte yields
 * UNKNOWN.
 */
package co.belsano.player.model.persistence

import androidx.room.TypeConverter

class SessionStatusConverter {

    @TypeConverter
    fun fromSessionStatus(sessionStatus: SessionStatus): Byte {
        return sessionStatus.code
    }

    @TypeConverter
    fun toSessionStatus(status: Byte): SessionStatus {
        return SessionStatus.valueOf(status)
    }
}
