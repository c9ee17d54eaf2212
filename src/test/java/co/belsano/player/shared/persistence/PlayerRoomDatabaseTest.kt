/*
 * Exercises PlayerRoomDatabase.getInstance on a real SQLite file: once created fresh, and once
 * over a file written by hand at version 1, so Room has to migrate it. The @Before clears the
 * INSTANCE singleton by reflection so that each test's getInstance builds its own database. Both
 * tests finish at version 4. Writes are Rx completables awaited on an io thread, and reads wait at
 * most five seconds for a query's first emission.
 */
package co.belsano.player.shared.persistence

import android.database.sqlite.SQLiteDatabase
import co.belsano.player.HostRunner
import co.belsano.player.model.persistence.AdminTaskEntity
import co.belsano.player.model.persistence.DataSourceEntity
import co.belsano.player.model.persistence.InstalledAppEntity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The real database as SharedModule gets it (PlayerRoomDatabase.getInstance), opened fresh and from version 1. */
@RunWith(HostRunner::class)
class PlayerRoomDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    // getInstance keeps one database per process; each test opens its own file. The one left behind
    // stays open, as a re-query Room has queued may still run on it.
    @Before
    fun forgetInstance() = PlayerRoomDatabase::class.java.getDeclaredField("INSTANCE")
        .apply { isAccessible = true }.set(null, null)

    @Test
    fun opensFreshAndItsDaosReadWhatTheyWrite() {
        val db = PlayerRoomDatabase.getInstance(context)
        // blockingAwait holds the test until the insert, run on an io thread, has finished.
        db.adminTaskDao().insert(AdminTaskEntity("t1", AdminTaskEntity.Operation.SCREEN_ON))
            .subscribeOn(Schedulers.io()).blockingAwait()
        // The timeout turns a query that never emits into a failure rather than a hung test.
        val task = db.adminTaskDao().getNextAdminTaskByOperation(AdminTaskEntity.Operation.SCREEN_ON)
            .timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals("t1", task.taskId)
        // 4 is the schema version both a fresh file and a migrated one must reach.
        assertEquals(4, db.openHelper.readableDatabase.version)
    }

    @Test
    fun opensAfterMigratingFromVersion1KeepingItsDataSources() {
        // Version 1 held only the data sources; MIGRATION_01_02.. add every other table.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("PlayerRoomDatabase").apply { parentFile!!.mkdirs() }, null).use {
            // These columns are the ones DataSourceEntity is read from, so the hand-written row
            // has to come back equal to the entity built further down.
            it.execSQL("CREATE TABLE IF NOT EXISTS `dataSource_table` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, " +
                    "`url` TEXT NOT NULL, `format` TEXT NOT NULL, `encoding` TEXT NOT NULL, `period` INTEGER NOT NULL, " +
                    "`xmlData` TEXT NOT NULL, PRIMARY KEY(`id`))")
            it.execSQL("INSERT INTO dataSource_table VALUES (?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any>(7, "prices", "http://127.0.0.1/prices.xml", "xml", "UTF-8", 60, "<prices/>"))
            // Setting user_version to 1 is what makes Room migrate this file instead of creating a
            // new one.
            it.version = 1
        }

        val db = PlayerRoomDatabase.getInstance(context)
        val dataSource = db.dataSourceDao().getDataSource(7).timeout(5, TimeUnit.SECONDS).blockingFirst()
        assertEquals(DataSourceEntity(7, "prices", "http://127.0.0.1/prices.xml", "xml", "UTF-8", 60, "<prices/>"), dataSource)
        // This table exists only after the migrations, so a successful insert shows that they
        // added it.
        db.installedAppDao().insert(InstalledAppEntity("a.b", "B", true))
            .subscribeOn(Schedulers.io()).blockingAwait()
        // The entity inserted with true as its third value is expected in selectLocked's list.
        assertEquals(listOf("a.b"), db.installedAppDao().selectLocked().timeout(5, TimeUnit.SECONDS).blockingFirst())
        assertEquals(4, db.openHelper.readableDatabase.version)
    }
}
