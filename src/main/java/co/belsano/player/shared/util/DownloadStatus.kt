/*
 * The states a download can report, from progress through none.
 */
package co.belsano.player.shared.util

enum class DownloadStatus {
    DOWNLOAD_PROGRESS, DOWNLOAD_SUCCESSFUL, DOWNLOAD_FAILED, DOWNLOAD_NONE
}
