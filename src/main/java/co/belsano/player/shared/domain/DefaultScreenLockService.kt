/*
 * Turns pending SCREEN_OFF and SCREEN_ON admin tasks from the DAO into Unit signals for locking
 * and unlocking the screen, with each stream subscribed on its own new thread.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.persistence.AdminTaskEntity
import co.belsano.player.shared.data.dao.AdminTaskDao
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import org.apache.log4j.Logger

@Singleton
open class DefaultScreenLockService
@Inject constructor(@Named("taskParamsDao") private val taskParamsDao: AdminTaskDao) : ScreenLockService {

    private val logger = Logger.getLogger(DefaultScreenLockService::class.java)

    // Each task is handed to remove and logged before the Unit goes out, so a subscriber sees one
    // signal per task the DAO emits.
    override val lockScreen: Observable<Unit> = taskParamsDao.getNextAdminTaskByOperation(AdminTaskEntity.Operation.SCREEN_OFF)
            .subscribeOn(Schedulers.newThread())
            .doOnNext { taskParamsDao.remove(it) }
            .doOnNext { logger.info("🔧📱Screen OFF") }
            .map { Unit }
            .toObservable()

    override val unlockScreen: Observable<Unit> = taskParamsDao.getNextAdminTaskByOperation(AdminTaskEntity.Operation.SCREEN_ON)
            .subscribeOn(Schedulers.newThread())
            .doOnNext { taskParamsDao.remove(it) }
            .doOnNext { logger.info("🔧📱Screen ON") }
            .map { Unit }
            .toObservable()

}
