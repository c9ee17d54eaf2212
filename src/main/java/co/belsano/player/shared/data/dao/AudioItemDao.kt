package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.belsano.player.model.persistence.AudioItemEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface AudioItemDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMany(audioItems: List<AudioItemEntity>): Completable

    /**
     * Filters on the `order` column, not an id column; `order` is backquoted because it is an SQL
     * keyword.
     */
    @Query("SELECT * FROM audio_items WHERE `order` = :audioItemId")
    fun getAudioItem(audioItemId: Int): Flowable<AudioItemEntity>

    @Query("SELECT * FROM audio_items ORDER BY `order` ASC")
    fun getAllAudioItem(): Flowable<List<AudioItemEntity>>

    @Query("DELETE FROM audio_items")
    fun deleteAll(): Completable
}
