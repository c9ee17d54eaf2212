package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.belsano.player.model.persistence.AdminTaskEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface AdminTaskDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(adminTaskEntity: AdminTaskEntity): Completable

    /**
     * Oldest task for the operation comes first. The stream re-queries whenever admin_task changes
     * and emits nothing while no row matches.
     */
    @Query("SELECT * FROM admin_task WHERE operation = :operation ORDER BY timestamp ASC LIMIT 1")
    fun getNextAdminTaskByOperation(operation: AdminTaskEntity.Operation): Flowable<AdminTaskEntity>

    @Delete
    fun remove(adminTaskEntity: AdminTaskEntity)

    @Query("DELETE FROM admin_task")
    fun deleteAll(): Completable
}
