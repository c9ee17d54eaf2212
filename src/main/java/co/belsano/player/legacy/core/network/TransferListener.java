/*
 * Callback contract for media transfers: per-resource download progress, completion and error,
 * overall completion, start, cancel, storage-space and authentication problems, and the results of
 * screenshot and log uploads, each tied to a task id and a queue message.
 */
package co.belsano.player.legacy.core.network;

import co.belsano.player.model.legacy.media.MediaResource;

import com.amazonaws.services.sqs.model.Message;

public interface TransferListener {
    /**
     * Two overloads share this name: one carries counts and progress, the other only a progress
     * text.
     */
    void onDownloadProgress(int mediaIndex, int mediaCount, double mediaProgress,
                            double generalProgress, MediaResource mediaResource);

    void onDownloadComplete(MediaResource mediaResource);

    void onDownloadError(MediaResource mediaResource, String error);

    void onAllDownloadsComplete();

    void onMemorySpaceNotAvailable();

    void onAuthenticationProblem();

    void onDownloadStarted();

    void onDownloadCancel();

    void onGetGlobalVariables();
    void onUploadScreenshotComplete(String taskId, Message message);
    void onUploadLogComplete(String taskId, Message message);


    /**
     * A failure carries its upload kind as text in uploadType, while successes have a separate
     * callback for each kind.
     */
    void onUploadError(String uploadType, String taskId, Message message);
    void onDownloadProgress(String progress);
}
