/*
 * Room row for a data source keyed by a supplied id, holding its url, format, encoding, period and
 * stored XML data.
 */
package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = DataSourceEntity.TABLE_NAME)
data class DataSourceEntity(
    @PrimaryKey val id: Int,
    val name: String,
    val url: String,
    val format: String,
    val encoding: String,
    val period: Int,
    val xmlData: String
) {
    companion object {
        const val TABLE_NAME = "dataSource_table"
    }
}
