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
     * Filters on the `index` column, not an id column; `index` is backquoted because it is an SQL
     * keyword.
     */
    @Query("SELECT * FROM audio_item_table WHERE `index` = :audioItemId")
    fun getAudioItem(audioItemId: Int): Flowable<AudioItemEntity>

    @Query("SELECT * FROM audio_item_table ORDER BY `index` ASC")
    fun getAllAudioItem(): Flowable<List<AudioItemEntity>>

    @Query("DELETE FROM audio_item_table")
    fun deleteAll(): Completable
}
