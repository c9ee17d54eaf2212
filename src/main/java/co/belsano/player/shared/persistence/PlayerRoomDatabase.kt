/*
 * Room database for the player's tasks, installed apps, audio content, data sources and sessions,
 * opened once per process through getInstance. The version constants feed both the @Database
 * version and the three migration objects. The migrations array chains those objects, so an
 * install at any older version upgrades step by step to version 4.
 */
package co.belsano.player.shared.persistence

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import co.belsano.player.model.persistence.AdminTaskEntity
import co.belsano.player.model.persistence.AdminTaskOperationConverter
import co.belsano.player.model.persistence.AudioChannelContentEntity
import co.belsano.player.model.persistence.AudioItemEntity
import co.belsano.player.model.persistence.ContentSessionEntity
import co.belsano.player.model.persistence.DataSourceEntity
import co.belsano.player.model.persistence.InstalledAppEntity
import co.belsano.player.model.persistence.SessionStatusConverter
import co.belsano.player.model.persistence.UserSessionEntity
import co.belsano.player.shared.data.dao.AdminTaskDao
import co.belsano.player.shared.data.dao.AudioChannelContentDao
import co.belsano.player.shared.data.dao.AudioItemDao
import co.belsano.player.shared.data.dao.ContentSessionDao
import co.belsano.player.shared.data.dao.DataSourceDao
import co.belsano.player.shared.data.dao.InstalledAppDao
import co.belsano.player.shared.data.dao.UserSessionDao
import co.belsano.player.shared.persistence.migration.MIGRATION_01_02
import co.belsano.player.shared.persistence.migration.MIGRATION_02_03
import co.belsano.player.shared.persistence.migration.MIGRATION_03_04

/**
 * These converters apply to every entity and DAO in this database.
 */
@TypeConverters(DateConverter::class, AdminTaskOperationConverter::class, SessionStatusConverter::class)
@Database(
        entities = [AdminTaskEntity::class, InstalledAppEntity::class, AudioChannelContentEntity::class, AudioItemEntity::class,
            DataSourceEntity::class, ContentSessionEntity::class, UserSessionEntity::class],
        version = PlayerRoomDatabase.v04
)
abstract class PlayerRoomDatabase : RoomDatabase() {

    abstract fun adminTaskDao(): AdminTaskDao

    abstract fun installedAppDao(): InstalledAppDao

    abstract fun audioChannelContentDao(): AudioChannelContentDao

    abstract fun audioItemDao(): AudioItemDao

    abstract fun dataSourceDao(): DataSourceDao

    abstract fun userSessionDao(): UserSessionDao

    abstract fun contentSessionDao(): ContentSessionDao

    companion object {

        /**
         * Raising the schema version means adding a constant, a Migration from the previous one
         * and an entry in migrations; without a path, Room fails to open an existing database
         * instead of upgrading it.
         */
        const val v01 = 1
        const val v02 = 2
        const val v03 = 3
        const val v04 = 4

        @Volatile
        private var INSTANCE: PlayerRoomDatabase? = null

        val migrations = arrayOf<Migration>(MIGRATION_01_02,
                MIGRATION_02_03, MIGRATION_03_04)

        @JvmStatic
        fun getInstance(context: Context): PlayerRoomDatabase {
            // Double-checked locking: the unsynchronized read is cheap once the database is built,
            // and the second check inside the lock stops two threads from each creating one;
            // @Volatile makes the assignment visible to the first check.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room
                    .databaseBuilder(
                            context.applicationContext,
                            PlayerRoomDatabase::class.java,
                            "PlayerRoomDatabase"
                    )
                    .addMigrations(*migrations)
                    .build().also { INSTANCE = it }
            }
        }
    }
}
