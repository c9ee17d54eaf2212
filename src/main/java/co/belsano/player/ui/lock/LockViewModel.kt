/*
 * Turns screen events into lock service calls and turns the service's installed-app stream into
 * row items. Inputs are PublishSubjects, and each output is built once in init. Through flatMap, a
 * request runs only while its output is subscribed. Each output emits once the service call for
 * that event completes.
 */
package co.belsano.player.ui.lock

import androidx.lifecycle.ViewModel
import co.belsano.player.shared.domain.LockService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class LockViewModel @Inject constructor(private val lockService: LockService) : ViewModel(), InstalledAppEventListener {

    val lockAllInstalledAppListInput = PublishSubject.create<Unit>()
    val unlockAllInstalledAppListInput = PublishSubject.create<Unit>()
    private val updateInstalledAppsInput = PublishSubject.create<InstalledAppViewModelItem>()

    val installedAppListOutput: Observable<List<InstalledAppViewModelItem>>
    val lockAllInstalledAppListOutput: Observable<Unit>
    val unlockAllInstalledAppListOutput: Observable<Unit>
    val updateInstalledAppOutput: Observable<Unit>

    init {
        // Each emitted list is mapped whole: appName becomes title, packageName becomes subtitle
        // and isLocked becomes checked.
        installedAppListOutput = lockService.installedApps.map { it ->
            it.map { installedApp -> InstalledAppViewModelItem(installedApp.appName, installedApp.packageName, installedApp.isLocked) }
        }

        // flatMap does not queue, so a second tap while an update is pending starts another call.
        // Each subscriber also triggers its own call per event.
        lockAllInstalledAppListOutput = lockAllInstalledAppListInput.flatMap { lockService.updateInstalledApps(true).andThen(Observable.just(it)) }

        unlockAllInstalledAppListOutput = unlockAllInstalledAppListInput.flatMap { lockService.updateInstalledApps(false).andThen(Observable.just(it)) }

        // Toggles the lock state of the clicked app, identified by its package name
        updateInstalledAppOutput = updateInstalledAppsInput.flatMap { lockService.updateInstalledApp(it.subtitle, !it.checked).andThen(Observable.just(Unit)) }
    }

    /**
     * Example: tapping an item with subtitle "com.example" and checked true requests
     * updateInstalledApp("com.example", false).
     */
    override fun onClick(installedAppViewModelItem: InstalledAppViewModelItem) {
        updateInstalledAppsInput.onNext(installedAppViewModelItem)
    }
}
