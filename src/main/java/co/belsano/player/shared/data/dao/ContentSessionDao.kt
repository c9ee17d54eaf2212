/*
 * Room DAO for content_session_table, keyed by channel, item and session status. Lookups run
 * synchronously, while writes are deferred Completables.
 */
package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.belsano.player.model.persistence.ContentSessionEntity
import co.belsano.player.model.persistence.SessionStatus

import io.reactivex.Completable

@Dao
interface ContentSessionDao {
    /**
     * REPLACE deletes a conflicting row before inserting, so a session with an existing key is
     * overwritten whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(contentSessionEntity: ContentSessionEntity): Completable

    /**
     * This is a blocking call that returns null when no row matches, so Room by default refuses to
     * run it on the main thread.
     */
    @Query("SELECT * FROM content_session_table WHERE channelId = :channelId AND itemId = :itemId AND status = :status")
    fun getContentSession(channelId: Int, itemId: Int, status: SessionStatus): ContentSessionEntity?

    @Query("UPDATE content_session_table SET playbackTime = :duration, playbackCount = :count WHERE channelId = :channelId AND itemId = :itemId AND status = 2")
    fun update(duration: Long, count: Int, channelId: Int, itemId: Int): Completable

    @Query("DELETE FROM content_session_table WHERE id = :id")
    fun delete(id: String): Completable

    @Query("DELETE FROM content_session_table")
    fun deleteAll(): Completable
}
