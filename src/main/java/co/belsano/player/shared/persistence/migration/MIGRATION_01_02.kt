/*
 * Upgrades schema version 1 to 2 by creating four tables: installed apps, audio channels, audio
 * items linked to channels, and task params; no existing table or row is changed.
 */
package co.belsano.player.shared.persistence.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import co.belsano.player.shared.persistence.PlayerRoomDatabase

object MIGRATION_01_02 : Migration(
        PlayerRoomDatabase.v01,
        PlayerRoomDatabase.v02
) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Column names, types, nullability and keys must match the entities exactly, because Room
        // checks the schema after migrating and throws on any mismatch.
        database.execSQL("CREATE TABLE IF NOT EXISTS installed_app_table (" +
                "`packageName` TEXT PRIMARY KEY NOT NULL, " +
                "`appName` TEXT NOT NULL, " +
                "`isLocked` INTEGER NOT NULL" +
                ")")

        database.execSQL("CREATE TABLE IF NOT EXISTS audio_channel_table (" +
                "`audioChannelId` INTEGER PRIMARY KEY NOT NULL, " +
                "`volume` INTEGER NOT NULL, " +
                "`name` TEXT NOT NULL" +
                ")")

        // index is backquoted because it is an SQL keyword; the foreign key with ON DELETE CASCADE
        // removes a channel's items along with the channel when foreign keys are enforced.
        database.execSQL("CREATE TABLE IF NOT EXISTS audio_item_table (" +
                "`audioItemId` INTEGER PRIMARY KEY NOT NULL, " +
                "`audioChannelId` INTEGER NOT NULL, " +
                "`audioId` TEXT NOT NULL, " +
                "`audioDescription` TEXT NOT NULL, " +
                "`duration` INTEGER NOT NULL, " +
                "`volume` INTEGER NOT NULL, " +
                "`mediaPath` TEXT NOT NULL, " +
                "`index` INTEGER NOT NULL, " +
                "FOREIGN KEY(`audioChannelId`) REFERENCES audio_channel_table(`audioChannelId`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")")

        database.execSQL("CREATE TABLE IF NOT EXISTS task_params_table (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`taskId` TEXT NOT NULL, " +
                "`operation` INTEGER NOT NULL" +
                ")")
    }
}
