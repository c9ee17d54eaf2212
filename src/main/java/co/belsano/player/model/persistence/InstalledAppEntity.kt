/*
 * Room row per installed app, keyed by package name so each package appears once, with a mutable
 * isLocked flag.
 */
package co.belsano.player.model.persistence

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = InstalledAppEntity.TABLE_NAME)
data class InstalledAppEntity(
    @PrimaryKey val packageName: String,
    val appName: String,
    var isLocked: Boolean
) {
    companion object {
        const val TABLE_NAME = "installed_app_table"
    }
}
