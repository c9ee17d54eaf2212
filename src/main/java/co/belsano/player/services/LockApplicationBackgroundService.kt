/*
 * Runs a sticky, unbindable service that stores the launcher apps through LockService and tracks
 * whether a locked app is in the foreground while this app is in the background. onCreate
 * registers a receiver for package additions and removals, then bind subscribes to app-status
 * events. A BACKGROUND event resets the running flag in AppStateRepository and subscribes to
 * LockService's foreground checks. A FOREGROUND event disposes that check subscription and resets
 * the flag again. Status subscriptions and check subscriptions are held in separate composite
 * disposables, and onDestroy clears both.
 */
package co.belsano.player.services

import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import co.belsano.player.appslock.AppInfoUtil
import co.belsano.player.appslock.PackageChangeReceiver
import co.belsano.player.appslock.UsageStatsUtil
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.domain.AppStatus
import co.belsano.player.shared.domain.AppStatusService
import co.belsano.player.shared.domain.LockService
import dagger.android.DaggerService
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import org.apache.log4j.Logger

class LockApplicationBackgroundService : DaggerService() {
    @Inject
    lateinit var lockService: LockService

    @Inject
    lateinit var appStateRepository: AppStateRepository

    @Inject
    lateinit var appStatusService: AppStatusService

    private lateinit var packageChangeReceiver: PackageChangeReceiver

    val logger = Logger.getLogger(this.javaClass.kotlin.java)

    private val disposable = CompositeDisposable()

    /**
     * Holds only the check subscription started by a BACKGROUND event, apart from disposable, so a
     * FOREGROUND event can stop the check without ending the status subscriptions.
     */
    var checkAppInForegroundDisposable = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()

        packageChangeReceiver = PackageChangeReceiver()
        registerPackageChangeReceiver()

        bind()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        unregisterReceiver(packageChangeReceiver)

        checkAppInForegroundDisposable.clear()
        disposable.clear()

        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // itself is never read.
        return START_STICKY
    }

    private fun bind() {
        // The installed-app list is read on the calling thread during onCreate, because the
        // argument to just is evaluated before the chain is built; only the insert runs on a new
        // thread, and a failure is only logged.
        Observable
                .just(AppInfoUtil.getInstalledApplicationsInLauncher(this))
                .observeOn(Schedulers.newThread())
                .flatMapCompletable { lockService.insertInstalledApps(it) }
                .subscribe({}, { logger.error("Room error", it) })
                .addTo(disposable)

        val publish = appStatusService.appStatusOutput

        val movedToBackgroundObservable = publish
                .filter { it == AppStatus.BACKGROUND }
                .map { }

        val movedToForegroundObservable = publish
                .filter { it == AppStatus.FOREGROUND }
                .map { }

        movedToBackgroundObservable
                .flatMap {
                    logger.info("\uD83D\uDD12 Check locked app running")

                    // The flag is reset before each check so a result from an earlier background
                    // period does not carry over.
                    appStateRepository.isLockedAppRunning = false

                    // doOnSubscribe stores the check subscription so that the FOREGROUND branch
                    // can dispose it.
                    lockService.checkForegroundApp.doOnSubscribe { checkAppInForegroundDisposable.add(it) }
                }
                .map { isLockedAppRunning(it) }
                .filter { it }
                .doOnNext { appStateRepository.isLockedAppRunning = true }
                .subscribe({}, { logger.error("Locked app check failed", it) })
                .addTo(disposable)

        movedToForegroundObservable
                .subscribe {
                    lockService.checkForegroundApp
                            .unsubscribeOn(Schedulers.newThread())

                    // Clearing disposes the check subscription from the background branch and
                    // leaves the composite reusable for the next BACKGROUND event.
                    checkAppInForegroundDisposable.clear()

                    appStateRepository.isLockedAppRunning = false
                }
                .addTo(disposable)
    }

    /**
     * Returns true only when usage stats report a top package that is in lockedAppList, so with
     * the list [a, b] a top package of b gives true. A null top package counts as not locked.
     */
    private fun isLockedAppRunning(lockedAppList: List<String>): Boolean {
        val topPackageNameFromQueryEvents = UsageStatsUtil.getTopPackageNameFromQueryEvents(this)
        return if (topPackageNameFromQueryEvents != null) {
            lockedAppList.contains(topPackageNameFromQueryEvents)
        } else {
            false
        }
    }

    private fun registerPackageChangeReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED)
        // Package broadcasts carry a package: data URI, so the filter matches them only when it
        // declares this scheme.
        intentFilter.addDataScheme("package")

        registerReceiver(packageChangeReceiver, intentFilter)
    }
}
