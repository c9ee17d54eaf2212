/*
 * Upgrades version 2 to 3 by adding two session tables, one for user sessions and one for content
 * sessions, and leaves earlier tables and data as they are.
 */
package co.belsano.player.shared.persistence.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import co.belsano.player.shared.persistence.PlayerRoomDatabase

object MIGRATION_02_03 : Migration(
        PlayerRoomDatabase.v02, 
        PlayerRoomDatabase.v03
        ) {

    override fun migrate(database: SupportSQLiteDatabase) {
        // AUTOINCREMENT makes SQLite hand out ids larger than any already used in the table, so
        // the ids of deleted sessions are never reused.
        database.execSQL("CREATE TABLE IF NOT EXISTS user_session_table (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`startTime` INTEGER NOT NULL, " +
                "`sessionDuration` INTEGER NOT NULL, " +
                "`motionDuration` INTEGER NOT NULL," +
                "`outInteractions` INTEGER NOT NULL," +
                "`inInteractions` INTEGER NOT NULL," +
                "`hardwareInteractions` INTEGER NOT NULL," +
                "`status` INTEGER NOT NULL" +
                ")")
        // IF NOT EXISTS lets the statement pass when the table is already present, though an
        // existing table keeps its old columns.
        database.execSQL("CREATE TABLE IF NOT EXISTS content_session_table (" +
                "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`startTime` INTEGER NOT NULL," +
                "`channelId` INTEGER NOT NULL," +
                "`itemId` INTEGER NOT NULL, " +
                "`playbackTime` INTEGER NOT NULL , " +
                "`playbackCount` INTEGER NOT NULL, " +
                "`status` INTEGER NOT NULL" +
                ")")
    }
}
