package co.belsano.player.start

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDownloadManager
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread

/**
 * The system download manager's part, which Robolectric leaves undone (it records a request and reports it pending with
 * a size of 0): each enqueued URL is fetched to its destination on a thread of its own; a query reports the status,
 * the total size (-1 until the server gives it), the bytes so far and, on failure, the reason (the HTTP status, or
 * ERROR_HTTP_DATA_ERROR), as Android does; ACTION_DOWNLOAD_COMPLETE is broadcast to the app at the end.
 */
@Implements(DownloadManager::class)
class HostDownloadManager : ShadowDownloadManager() {
    private class Download(val id: Long, val uri: Uri, val destination: File) {
        @Volatile var status = DownloadManager.STATUS_PENDING
        @Volatile var reason = 0
        @Volatile var total = -1L
        @Volatile var soFar = 0L

        fun run() {
            try {
                val connection = URL(uri.toString()).openConnection() as HttpURLConnection
                status = DownloadManager.STATUS_RUNNING
                if (connection.responseCode >= 400) {
                    reason = connection.responseCode
                    status = DownloadManager.STATUS_FAILED
                    return
                }
                total = connection.contentLengthLong
                destination.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    destination.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val read = input.read(buffer).takeIf { it >= 0 } ?: break
                            output.write(buffer, 0, read)
                            soFar += read
                        }
                    }
                }
                total = soFar
                status = DownloadManager.STATUS_SUCCESSFUL
            } catch (e: IOException) {
                reason = DownloadManager.ERROR_HTTP_DATA_ERROR
                status = DownloadManager.STATUS_FAILED
            } finally {
                Handler(Looper.getMainLooper()).post {
                    RuntimeEnvironment.getApplication().sendBroadcast(
                        Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
                }
            }
        }
    }

    @Implementation
    override fun enqueue(request: DownloadManager.Request): Long {
        val shadow = Shadow.extract<ShadowRequest>(request)
        val download = Download(nextId.getAndIncrement(), shadow.uri, File(shadow.destination.path!!))
        downloads[download.id] = download
        thread(name = "host-download-${download.id}") { download.run() }
        return download.id
    }

    @Implementation
    override fun query(query: DownloadManager.Query): Cursor {
        val ids = Shadow.extract<ShadowQuery>(query).ids
        val cursor = MatrixCursor(arrayOf(DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON,
            DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_URI))
        for (d in downloads.values.sortedBy { it.id }) if (ids == null || d.id in ids) {
            cursor.addRow(arrayOf(d.id, d.status, d.reason, d.total, d.soFar, Uri.fromFile(d.destination).toString()))
        }
        return cursor
    }

    companion object {
        /** One download list for the device, whichever context asked for the service. */
        private val downloads = ConcurrentHashMap<Long, Download>()
        private val nextId = AtomicLong()

        @Resetter @JvmStatic fun resetDownloads() {
            downloads.clear()
            ShadowDownloadManager.reset()
        }
    }
}
