/*
 * Callbacks MediaManager sends for per-file and whole-batch results, errors, and schedule-pending
 * state.
 */
package co.belsano.player.legacy.core.media;

import co.belsano.player.model.legacy.media.MediaResource;

public interface MediaManagerListener {
    void onMediaDownloadComplete(MediaResource mediaResource);

    void onAllMediaDownloadComplete();

    void onMediaDownloadError();

    void onPendingDownload(boolean pending);
}
