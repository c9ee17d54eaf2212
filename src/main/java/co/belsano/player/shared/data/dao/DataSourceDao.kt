package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import co.belsano.player.model.persistence.DataSourceEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface DataSourceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(dataSource: DataSourceEntity): Completable

    /**
     * Looks up by the `id` column; the stream stays silent until a matching row exists.
     */
    @Query("SELECT * FROM dataSource_table WHERE `id` = :id")
    fun getDataSource(id: Int): Flowable<DataSourceEntity>

    @Query("DELETE FROM dataSource_table")
    fun deleteAll(): Completable
}
