/*
 * Starts a file download through the Android DownloadManager and reports its progress as a stream.
 * The request is queued with a destination file, media scanning and a completion notification. The
 * returned id drives a polling loop that queries the row for that id and maps the system status to
 * DownloadStatus. Each poll computes a percentage and emits one DownloadProgress. A shared
 * AtomicBoolean ends the loop once the download succeeds or fails.
 */
package co.belsano.player.shared.domain

import android.app.DownloadManager
import android.content.Context
import android.net.Uri

import co.belsano.player.shared.util.DownloadProgress
import co.belsano.player.shared.util.DownloadStatus

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

class DefaultDownloadManagerRepository @Inject constructor(
        val context: Context): DownloadManagerRepository {
    private val downloadManager: DownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    override fun startDownloadFile(url: String, downloadStorage: String, fileName: String): Observable<DownloadProgress> {

        val uri = Uri.parse(url)

        val request = DownloadManager.Request(uri)
        request.setDestinationUri(Uri.fromFile(File(downloadStorage, fileName)))
        request.allowScanningByMediaScanner()
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setMimeType("application/vnd.android.package-archive")

        // enqueue starts the download at once, before anything subscribes to the returned stream.
        val downloadId = downloadManager.enqueue(request)

        // STATUS_SUCCESSFUL and STATUS_FAILED clear this flag; repeatUntil re-runs the query after each
        // delayed emission until then, so paused downloads keep polling.
        val downloadActivated = AtomicBoolean(true)

        // Polls the download status once a second until the download has succeeded or failed
        return Observable
                .fromCallable {

                    val cursorRequest = DownloadManager.Query()
                    cursorRequest.setFilterById(downloadId)
                    val cursor = downloadManager.query(cursorRequest)
                    try {
                    // The query filters on this one download id, so the first row is the one to
                    // read.
                    cursor.moveToFirst()

                    // Paused, pending and running all count as in progress and leave the loop
                    // going; any other code gives DOWNLOAD_NONE.
                    val downloadStatus = when(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        DownloadManager.STATUS_FAILED     -> {
                            downloadActivated.set(false)
                            DownloadStatus.DOWNLOAD_FAILED
                        }
                        DownloadManager.STATUS_PAUSED,
                        DownloadManager.STATUS_PENDING,
                        DownloadManager.STATUS_RUNNING    -> DownloadStatus.DOWNLOAD_PROGRESS
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            downloadActivated.set(false)
                            DownloadStatus.DOWNLOAD_SUCCESSFUL
                        }
                        else -> DownloadStatus.DOWNLOAD_NONE
                    }

                    val totalBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                    val downloadedBytes = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))

                    // Multiplying by 100L first keeps the product in Long, because 30,000,000
                    // bytes times 100 would overflow Int; for example, 512 of 2048 bytes gives 25.
                    val percentage = ((downloadedBytes * 100L)/totalBytes).toInt()

                    // The reason column is read only for a failed download; every other state
                    // carries null.
                    val failureReason = if (downloadStatus == DownloadStatus.DOWNLOAD_FAILED)
                        cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON)) else null

                    DownloadProgress(downloadId, downloadStatus, totalBytes, downloadedBytes, percentage, failureReason)
                    } finally {
                        // The cursor is closed even when reading a column throws.
                        cursor.close()
                    }
                }
                .subscribeOn(Schedulers.newThread())
                .delay(1, TimeUnit.SECONDS)
                .repeatUntil { !downloadActivated.get() }
    }
}
