/*
 * Fetches the latest firmware download URL from the API, saves it in app state, and later
 * downloads the file it points to under the APK file name. getLatestVersionInformation writes
 * appStateRepository.latestVersionUrl when it succeeds, and startDownloadFile reads that same
 * field. The two methods therefore share state, and the fetch must succeed before a download can
 * use the new URL.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.network.FirmwareUrl
import co.belsano.player.model.network.FirmwareUrlResponse
import co.belsano.player.model.storage.FileName
import co.belsano.player.shared.data.preferences.AppStateRepository
import co.belsano.player.shared.data.storage.StorageStatusRepository
import co.belsano.player.shared.network.ApiProvider
import co.belsano.player.shared.util.DownloadProgress
import co.belsano.player.shared.util.filterOptionalNotNull
import co.belsano.player.shared.util.optional

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DefaultVersionService @Inject constructor(
    private val appStateRepository: AppStateRepository,
    private val storageStatusRepository: StorageStatusRepository,
    private val downloadManagerRepository: DownloadManagerRepository,
    private val apiProvider: ApiProvider
) : VersionService {

    override fun getLatestVersionInformation(): Single<FirmwareUrlResponse> {
        val firmwareUrl = FirmwareUrl("0", "android")

        // Each subscription runs the request on a new thread, and the URL is stored on that thread
        // before subscribers receive the response.
        return apiProvider.firmwareUrl(firmwareUrl)
                .subscribeOn(Schedulers.newThread())
                .doOnSuccess { appStateRepository.latestVersionUrl = it.downloadUrl }
    }

    override fun startDownloadFile(): Observable<DownloadProgress> {
        // Observable.just reads latestVersionUrl when this method is called, not when the result
        // is subscribed to.
        return Observable.just(appStateRepository.latestVersionUrl.optional)
                .filterOptionalNotNull()
                .flatMap {
                    downloadManagerRepository.startDownloadFile(it,
                            storageStatusRepository.downloadStorage,
                            FileName.APK.fileName)
                }
    }

}
