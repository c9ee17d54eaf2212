/*
 * Declares fetching the latest version information as a one-shot Single, and downloading the file
 * as a stream of progress updates.
 */
package co.belsano.player.shared.domain

import co.belsano.player.model.network.FirmwareUrlResponse
import co.belsano.player.shared.util.DownloadProgress

import io.reactivex.Observable
import io.reactivex.Single

interface VersionService {
    fun getLatestVersionInformation(): Single<FirmwareUrlResponse>
    fun startDownloadFile(): Observable<DownloadProgress>
}
