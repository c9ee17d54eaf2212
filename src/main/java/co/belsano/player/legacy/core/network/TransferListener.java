package co.belsano.player.legacy.core.network;

import co.belsano.player.model.legacy.media.MediaResource;

import com.amazonaws.services.sqs.model.Message;

public interface TransferListener {
    /**
     * Two overloads share this name: one carries counts and sizes, the other only a content
     * version.
     */
    void onDownloadProgress(int progress, int totalSize, double progressSize,
                            double totalProgressSize, MediaResource mediaResource);

    void onDownloadComplete(MediaResource mediaResource);

    void onDownloadError(MediaResource mediaResource, String error);

    void onAllDownloadsComplete();

    void onMemorySpaceNotAvailable();

    void onAuthenticationProblem();

    void onDownloadStarted();

    void onDownloadCancel();

    void onGetGlobalVariables();
    /**
     * The upload callbacks hand back the SQS Message passed with the request.
     */
    void onUploadScreenshotComplete(String contentVersion, Message message);
    void onUploadLogComplete(String contentVersion, Message message);


    void onUploadError(String logType, String error, Message message);
    void onDownloadProgress(String contentVersion);
}
