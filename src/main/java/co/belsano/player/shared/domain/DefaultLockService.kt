/*
 * Exposes the installed-app table to the lock feature as reactive streams and writes to it,
 * subscribing each DAO call on a new thread. installedApps and lockedApps read from the DAO,
 * checkForegroundApp resamples the locked list once a second, and the four write methods return
 * Completables that do nothing until subscribed.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.persistence.InstalledAppEntity
import co.belsano.player.shared.data.dao.InstalledAppDao
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
class DefaultLockService
@Inject constructor(
        @Named("installedAppDao") private val installedAppDao: InstalledAppDao
) : LockService {

    override val installedApps: Observable<List<InstalledAppEntity>> = installedAppDao.selectAll()
            .subscribeOn(Schedulers.newThread())
            .toObservable()

    override val lockedApps: Observable<List<String>> = installedAppDao.selectLocked()
            .subscribeOn(Schedulers.newThread())
            .toObservable()

    // Each one-second tick is paired with the most recent locked list and only that list is kept;
    // ticks that arrive before lockedApps first emits are dropped, so nothing flows until the DAO
    // delivers.
    override val checkForegroundApp: Observable<List<String>> = Observable
            .interval(1, TimeUnit.SECONDS)
            .withLatestFrom(lockedApps)
            .map { it.second }

    override fun insertInstalledApp(app: InstalledAppEntity): Completable {
        return installedAppDao.insert(app).subscribeOn(Schedulers.newThread())
    }

    override fun insertInstalledApps(apps: List<InstalledAppEntity>): Completable {
        return installedAppDao.insertMany(apps).subscribeOn(Schedulers.newThread())
    }

    override fun updateInstalledApps(isLocked: Boolean): Completable {
        return installedAppDao.updateMany(isLocked).subscribeOn(Schedulers.newThread())
    }

    override fun updateInstalledApp(packageName: String, isLocked: Boolean): Completable {
        return installedAppDao.update(packageName, isLocked).subscribeOn(Schedulers.newThread())
    }

}
