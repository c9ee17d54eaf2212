/*
 * Snapshot of one download: status, byte counts, progress and optional error code.
 */
package co.belsano.player.shared.util

data class DownloadProgress(val downloadId: Long, val downloadStatus: DownloadStatus, val bytesTotal: Int, val bytesDownloaded: Int, val progress: Int, val errorCode: Int?)
