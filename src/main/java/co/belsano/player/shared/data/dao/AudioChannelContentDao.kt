/*
 * Room DAO for audio_channel_table whose writes return Completable, so nothing runs until a caller
 * subscribes.
 */
package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import co.belsano.player.model.persistence.AudioChannelContentEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface AudioChannelContentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(audioChannelContentEntity: AudioChannelContentEntity): Completable

    /**
     * There is no WHERE clause, but the Flowable carries a single entity: each emission holds only
     * the first row, and an empty table emits nothing.
     */
    @Query("SELECT * FROM audio_channel_table")
    fun getAudioChannel(): Flowable<AudioChannelContentEntity>

    @Update
    fun update(audioChannelContentEntity: AudioChannelContentEntity): Completable

    @Query("DELETE FROM audio_channel_table")
    fun deleteAll(): Completable
}
