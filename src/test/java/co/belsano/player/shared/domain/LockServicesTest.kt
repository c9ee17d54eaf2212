/*
 * Builds the lock services from SharedModule on an in-memory Room database and checks their reads
 * and writes. The locked-app list follows the inserts and updates made to the installed-app table.
 * The lockScreen and unlockScreen streams each take only the admin tasks of their own operation,
 * deleting each task as it is taken, so no task is seen twice.
 */
package co.belsano.player.shared.domain

import androidx.room.Room
import co.belsano.player.HostRunner
import co.belsano.player.model.persistence.AdminTaskEntity
import co.belsano.player.model.persistence.AdminTaskEntity.Operation.SCREEN_OFF
import co.belsano.player.model.persistence.AdminTaskEntity.Operation.SCREEN_ON
import co.belsano.player.model.persistence.InstalledAppEntity
import co.belsano.player.shared.di.SharedModule
import co.belsano.player.shared.persistence.PlayerRoomDatabase
import io.reactivex.observers.BaseTestConsumer.TestWaitStrategy
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The lock services as SharedModule builds them, on the real Room database. */
@RunWith(HostRunner::class)
class LockServicesTest {

    // Left open: a re-query Room has queued may still run after the test, and on a closed database it
    // would end in the app's crash handler.
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PlayerRoomDatabase::class.java).build()

    @Test
    fun lockedAppsListsOnlyThePackagesLockedNow() {
        val service = SharedModule().provideLockService(db.installedAppDao())
        service.insertInstalledApps(listOf(InstalledAppEntity("a.mail", "Mail", false),
            InstalledAppEntity("a.shop", "Shop", true), InstalledAppEntity("a.maps", "Maps", false))).blockingAwait()
        // Only one of the three inserted apps is locked.
        assertEquals(listOf("a.shop"), service.lockedApps.blockingFirst())

        service.updateInstalledApp("a.maps", true).blockingAwait()
        // Sorted because the order of the query's results is not what is under test.
        assertEquals(listOf("a.maps", "a.shop"), service.lockedApps.blockingFirst().sorted())

        // Unlocks every row in a single call.
        service.updateInstalledApps(false).blockingAwait()
        assertEquals(emptyList<String>(), service.lockedApps.blockingFirst())
    }

    @Test
    fun eachScreenTaskIsTakenOnceAndOnlyByItsOperation() {
        val dao = db.adminTaskDao()
        // Inserted on io() to keep Room off the main thread, one blocking insert per task.
        listOf(AdminTaskEntity("off-1", SCREEN_OFF), AdminTaskEntity("on-1", SCREEN_ON), AdminTaskEntity("off-2", SCREEN_OFF))
            .forEach { dao.insert(it).subscribeOn(Schedulers.io()).blockingAwait() }
        val service = SharedModule().provideScreenLockService(dao)

        // Waits up to 5000 ms, sleeping 10 ms between checks, for the two SCREEN_OFF tasks.
        val lock = service.lockScreen.test().awaitCount(2, TestWaitStrategy.SLEEP_10MS, 5000)
        assertEquals(2, lock.valueCount())
        // Taken tasks are deleted, so only the SCREEN_ON task remains.
        assertEquals(listOf("on-1"), taskIds())

        val unlock = service.unlockScreen.test().awaitCount(1, TestWaitStrategy.SLEEP_10MS, 5000)
        assertEquals(1, unlock.valueCount())
        assertEquals(emptyList<String>(), taskIds())
        // Still 2: the deletion made by unlockScreen does not make lockScreen emit again.
        assertEquals(2, lock.valueCount())
        lock.dispose(); unlock.dispose()
    }

    /**
     * Reads taskIds directly from the table in id order, without going through the DAO.
     */
    private fun taskIds() = db.openHelper.readableDatabase.query("SELECT taskId FROM task_params_table ORDER BY id").use { c ->
        List(c.count) { c.moveToPosition(it); c.getString(0) }
    }
}
