/*
 * Declares starting a download of url into downloadStorage under fileName, returning a stream of
 * progress updates.
 */
package co.belsano.player.shared.domain

import co.belsano.player.shared.util.DownloadProgress

import io.reactivex.Observable

interface DownloadManagerRepository {
    fun startDownloadFile(url: String, downloadStorage: String, fileName: String): Observable<DownloadProgress>
}
