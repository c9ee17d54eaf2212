/*
 * Turns button-style trigger events into version-check and download streams. Each subject is an
 * input that the fragment calls onNext on. The matching Observable flatMaps every trigger into a
 * VersionService call and maps the result into a display item.
 */
package co.belsano.player.ui.about

import androidx.lifecycle.ViewModel

import co.belsano.player.shared.domain.VersionService
import co.belsano.player.shared.util.DownloadStatus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import org.joda.time.DateTime

class AboutViewModel @Inject constructor(
        private val versionService: VersionService
) : ViewModel() {

    val getFirmwareUrlInput: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Each trigger starts a fresh version lookup, and the single result becomes a one-item
     * observable. Under flatMap, overlapping requests may complete in any order.
     */
    val getFirmwareUrlOutput: Observable<AppFirmwareViewModelItem> = getFirmwareUrlInput
            .flatMap {
                versionService.getLatestVersionInformation()
                        .map { info ->
                            AppFirmwareViewModelItem(
                                    info.code,
                                    info.mameApp.replace("_", " "),
                                    DateTime(info.releaseDate).toLocalDate().toString()
                            )
                        }
                        .toObservable()
            }

    val downloadLatestApkInput: PublishSubject<Unit> = PublishSubject.create()
    val downloadLatestApkOutput: Observable<AppFirmwareProgressViewModelItem> = downloadLatestApkInput
            .flatMap { versionService.startDownloadFile() }
            .map {
                // The when expression covers all four statuses, so adding a status requires a
                // branch here. A successful download still counts as in progress, and only the
                // none and failed statuses yield false.
                val isInProgress = when (it.downloadStatus) {
                    DownloadStatus.DOWNLOAD_NONE -> false
                    DownloadStatus.DOWNLOAD_PROGRESS -> true
                    DownloadStatus.DOWNLOAD_SUCCESSFUL -> true
                    DownloadStatus.DOWNLOAD_FAILED -> false
                }
                AppFirmwareProgressViewModelItem(
                        it.progress,
                        isInProgress
                )
            }
}
