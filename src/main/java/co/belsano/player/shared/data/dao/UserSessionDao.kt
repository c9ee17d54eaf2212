/*
 * Room DAO for user_session_table. delete runs synchronously, unlike the Completable insert and
 * deleteAll.
 */
package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import co.belsano.player.model.persistence.UserSessionEntity

import io.reactivex.Completable

@Dao
interface UserSessionDao {
    /**
     * The default ABORT strategy turns a duplicate key into an error on the Completable.
     */
    @Insert
    fun insert(userSessionEntity: UserSessionEntity): Completable

    @Delete
    fun delete(userSessionEntity: UserSessionEntity)

    @Query("DELETE FROM user_session_table")
    fun deleteAll(): Completable
}
