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
     * Oldest task for the operation comes first. The stream re-queries whenever task_params_table changes
     * and emits nothing while no row matches.
     */
    @Query("SELECT * FROM task_params_table WHERE operation = :operation ORDER BY id ASC LIMIT 1")
    fun getNextAdminTaskByOperation(operation: AdminTaskEntity.Operation): Flowable<AdminTaskEntity>

    @Delete
    fun remove(adminTaskEntity: AdminTaskEntity)

    @Query("DELETE FROM task_params_table")
    fun deleteAll(): Completable
}
