/*
 * Room converters that store a Date as its epoch milliseconds and read it back, with null mapping
 * to null.
 */
package co.belsano.player.shared.persistence

import androidx.room.TypeConverter
import java.util.Date

class DateConverter {

    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time
}
