/*
 * Upgrades version 3 to 4 by dropping and recreating both audio tables, with the item column
 * mediaPath replaced by filename; all stored channels and items are discarded rather than copied.
 */
package co.belsano.player.shared.persistence.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import co.belsano.player.shared.persistence.PlayerRoomDatabase

object MIGRATION_03_04 : Migration(
        PlayerRoomDatabase.v03,
        PlayerRoomDatabase.v04
        ) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // Foreign key checks are switched off around the rebuild and turned back on after the
        // commit.
        database.execSQL("PRAGMA foreign_keys=off")
        database.execSQL("BEGIN TRANSACTION")
        // Items are dropped first because they reference channels, and channels are recreated
        // before items so the foreign key has its parent table.
        database.execSQL("DROP TABLE IF EXISTS audio_item_table")
        database.execSQL("DROP TABLE IF EXISTS audio_channel_table")

        database.execSQL("CREATE TABLE IF NOT EXISTS audio_channel_table (" +
                "`audioChannelId` INTEGER PRIMARY KEY NOT NULL, " +
                "`volume` INTEGER NOT NULL, " +
                "`name` TEXT NOT NULL" +
                ")")

        database.execSQL("CREATE TABLE IF NOT EXISTS audio_item_table (" +
                "`audioItemId` INTEGER PRIMARY KEY NOT NULL, " +
                "`audioChannelId` INTEGER NOT NULL, " +
                "`audioId` TEXT NOT NULL, " +
                "`audioDescription` TEXT NOT NULL, " +
                "`duration` INTEGER NOT NULL, " +
                "`volume` INTEGER NOT NULL, " +
                "`filename` TEXT NOT NULL, " +
                "`index` INTEGER NOT NULL, " +
                "FOREIGN KEY(`audioChannelId`) REFERENCES audio_channel_table(`audioChannelId`) ON UPDATE NO ACTION ON DELETE CASCADE" +
                ")")

        database.execSQL("COMMIT")
        database.execSQL("PRAGMA foreign_keys=on")
    }
}
