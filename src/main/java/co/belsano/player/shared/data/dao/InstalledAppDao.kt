/*
 * Room DAO for installed packages and their lock flag. The flag is flipped by package name or for
 * every row at once, and selectLocked streams just the names of locked packages.
 */
package co.belsano.player.shared.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import co.belsano.player.model.persistence.InstalledAppEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface InstalledAppDao {
    @Insert
    fun insert(installedApp: InstalledAppEntity): Completable

    @Insert
    fun insertMany(installedAppList: List<InstalledAppEntity>): Completable

    @Query("DELETE FROM installed_app_table WHERE packageName = :packageName")
    fun delete(packageName: String): Completable

    @Query("UPDATE installed_app_table SET isLocked = :isLocked WHERE packageName = :packageName")
    fun update(packageName: String, isLocked: Boolean): Completable

    @Query("UPDATE installed_app_table SET isLocked = :isLocked")
    fun updateMany(isLocked: Boolean): Completable

    @Query("SELECT * FROM installed_app_table")
    fun selectAll(): Flowable<List<InstalledAppEntity>>

    /**
     * isLocked = 1 matches true because Room stores a Boolean as an integer.
     */
    @Query("SELECT packageName FROM installed_app_table WHERE isLocked = 1")
    fun selectLocked(): Flowable<List<String>>

    @Query("DELETE FROM installed_app_table")
    fun deleteAll(): Completable
}
