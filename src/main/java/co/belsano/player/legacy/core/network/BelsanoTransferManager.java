/*
 * Downloads a list of media files into the device's media folder, from a CDN server or straight
 * from an S3 bucket, and uploads the log file and the screenshot to S3. startDownload must be
 * called first: it stores the queue and a watchdog timer, then either queries the CDN web service
 * for its status or starts the S3 path. Each finished file, whether from an S3 transfer callback
 * or from the CDN download tool, is checked against its MD5 when one is given and reported to the
 * injected listener. That finished file then triggers the next step: a fresh CDN status query when
 * CDN servers are configured, otherwise the next S3 download. actualMediaIndex, actualMedia and
 * the progress counters are shared by both paths, so a CDN failure steps the index back and
 * fetches the same media from S3. Uploads run on AsyncTask threads apart from the queue and report
 * through the same listener.
 */
package co.belsano.player.legacy.core.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import co.belsano.R;
import co.belsano.player.legacy.core.network.ws.BelsanoWebService;
import co.belsano.player.legacy.core.network.ws.CdnServerResponse;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.AxTimer;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.TakeScreenshot;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.storage.FileName;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.model.storage.StorageInfo;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsPreferenceRepository;
import co.belsano.player.shared.data.preferences.DeviceSettingsRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;
import co.belsano.player.shared.data.storage.DefaultStorageStatusRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.shared.data.storage.StorageStatusRepository;
import co.belsano.player.shared.util.ExceptionUtils;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.StorageClass;
import com.amazonaws.services.sqs.model.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Serves as its own S3 transfer listener, as the listener of the CDN download tool and as the CDN
 * response listener of its web service, so every callback below moves the same queue state kept in
 * these fields; the fields are plain and unsynchronized.
 */
public class BelsanoTransferManager implements com.amazonaws.mobileconnectors.s3.transferutility.TransferListener, DownloadResourceTool.DownloadResourceToolListener, CdnResponseListener {
    private final TransferListener transferListener;
    private final BelsanoPreferences belsanoPreferences;
    /**
     * Static, so the client built most recently by any instance, including one built on an upload
     * thread, is the one later calls use; getAmazonS3Client replaces it on every call.
     */
    private static AmazonS3Client s3Client;
    private static Logger logger = Logger.getLogger(BelsanoTransferManager.class);
    private TransferUtility transferUtility;
    private Context context;
    /**
     * The media being fetched now; set by downloadIfNeed or downloadCdnIfNeed and read by every
     * progress, completion and error callback.
     */
    private MediaResource actualMedia;
    private List<MediaResource> mediaResources;
    /**
     * actualMediaIndex is the position of the next media to fetch, so while a file transfers it is
     * one past that file's index and doubles as its 1-based position in progress text, e.g. 2 of 5
     * while the second file downloads.
     */
    private int mediaCount = 0, actualMediaIndex = 0;
    /**
     * mediaTotalSize is the batch size passed to startDownload; generalDownloadProgress sums the
     * Length of media already finished over S3 in this batch and is compared with transfer byte
     * counts.
     */
    private double mediaTotalSize, generalDownloadProgress = 0;
    /**
     * Set by cancelDownload and acted on in downloadIfNeed, between files.
     */
    private Boolean pendingCancel = false;
    /**
     * Watchdog for a CDN media request; rebuilt by every startDownload.
     */
    private AxTimer cdnMediaRequestCountDownTimer;
    /**
     * stopWatchStarted tells the timer's observer to send the current media request again;
     * resourceFromCdnRequired turns true once a CDN media request is sent in this batch and
     * changes how onCdnAvailable reacts.
     */
    private boolean stopWatchStarted = false, resourceFromCdnRequired = false;
    /**
     * Last progress value reported by the CDN for the media being prepared there.
     */
    private double cdnResourceActualProgress = 0;
    /**
     * Number of consecutive CDN progress replies that repeated the last value; reaching 4 falls
     * back to S3.
     */
    private int punishmentCounterOfCdn = 0;
    private BelsanoWebService belsanoWebService;
    private AppStateRepository appStateRepository;
    private DeviceSettingsRepository deviceSettingsRepository;
    private FileRepository fileRepository;
    private StorageStatusRepository storageStatusRepository;

    public MediaResource getActualMediaDownload() {
        return actualMedia;
    }

    /**
     * Builds the repositories and a web service that reports back to this instance, pointed at the
     * REST URL and, when CDN servers are configured, at a CDN URL.
     */
    public BelsanoTransferManager(Context context, TransferListener transferListener) {

        this.transferListener = transferListener;
        this.belsanoPreferences = new BelsanoPreferences(context);
        storageStatusRepository = DefaultStorageStatusRepository.getInstance(context);
        appStateRepository = AppStatePreferenceRepository.getInstance(context);
        fileRepository = DefaultFileRepository.getInstance(context);
        deviceSettingsRepository = DeviceSettingsPreferenceRepository.getInstance(context);
        belsanoWebService = new BelsanoWebService(context, this);
        belsanoWebService.setUrl(belsanoPreferences.getRestUrl());
        if (belsanoPreferences.getSettings().CdnServers != null && belsanoPreferences.getSettings().CdnServers.size() > 0) {
            // Only the first configured cdn server is used
            belsanoWebService.setCdnUrl(belsanoPreferences.getSettings().CdnServers.get(0).getServerUrl());
        }
        punishmentCounterOfCdn = 0;
    }

    /**
     * Runs the screenshot upload on the shared AsyncTask thread pool, so uploads can run alongside
     * each other and alongside the download callbacks.
     */
    public void uploadScreenshot(String id, Message message) {
        // This method start task to upload screenshot to S3
        MediaScreenshotUpload mediaScreenshotUpload = new MediaScreenshotUpload();
        // Hashtable rejects null values with a NullPointerException, which is why message is put
        // only when present; onPostExecute then reads it back as null.
        Dictionary parameters = new Hashtable();
        parameters.put("id", id);
        if (message != null) {
            parameters.put("message", message);
        }

        mediaScreenshotUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
    }

    /**
     * Same parameter handling as uploadScreenshot; the outcome arrives through onUploadLogComplete
     * or onUploadError with the type Log.
     */
    public void uploadLog(String id, Message message) {
        // This method start task to upload log to S3
        LogUpload logUpload = new LogUpload();
        Dictionary parameters = new Hashtable();
        parameters.put("id", id);
        if (message != null) {
            parameters.put("message", message);
        }

        logUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parameters);
    }

    /**
     * Builds a fresh client from the stored user and password on every call and keeps it in the
     * static field; any exception is logged and turned into false, which the download start and
     * both upload tasks report as onAuthenticationProblem.
     */
    private boolean getAmazonS3Client() {
        try {
            s3Client = new AmazonS3Client(getAwsCredentials());
            return true;
        } catch (Exception e) {
            logger.error("Error get Amazon S3 Client", e);
            return false;
        }
    }

    private BasicAWSCredentials getAwsCredentials() {
        String user = belsanoPreferences.getAmazonUser();
        String password = belsanoPreferences.getAmazonPassword();
        return new BasicAWSCredentials(user, password);
    }

    /**
     * Entry point for a batch; mediaResources must be non-null because its size is read at once.
     * Resetting the index and the CDN flag makes a repeated call start again from the first media.
     */
    public void startDownload(Context ctx, List<MediaResource> mediaResources, double totalSize) {
        // This method validates whether to start the CDN or AWS download

        this.mediaResources = mediaResources;
        this.mediaTotalSize = totalSize;
        mediaCount = mediaResources.size();
        this.context = ctx;
        actualMediaIndex = 0;
        resourceFromCdnRequired = false;
        cdnMediaRequestCountDownTimer = new AxTimer(30000);
        // The observer runs whenever the timer notifies; it only acts when a downloading reply
        // from the CDN has set stopWatchStarted, then sends the media request again and clears the
        // flag, so each armed notification yields one re-request.
        cdnMediaRequestCountDownTimer.addObserver((obs, obj) -> {
            if (stopWatchStarted) {
                downloadMediaCdn(actualMedia.FullName);
                stopWatchStarted = false;
            }
        });
        if (deviceAssignedToCdn()) {
            // The CDN servers may have come with Settings after this manager was built.
            belsanoWebService.setCdnUrl(belsanoPreferences.getSettings().CdnServers.get(0).getServerUrl());
            cdnIsAvailable();
        } else {
            startAwsDownload();
        }
    }

    /**
     * True when the settings list at least one CDN server; the settings are read again on each
     * call, so a change during a batch changes how completed S3 transfers continue.
     */
    private boolean deviceAssignedToCdn() {
        return belsanoPreferences.getSettings().CdnServers != null && !belsanoPreferences.getSettings().CdnServers.isEmpty();
    }

    /**
     * Builds the transfer utility once per instance and reuses it, announces the start unless a
     * cancel is pending, then hands off to downloadIfNeed; a failed client build and any exception
     * both become onAuthenticationProblem.
     */
    private void startAwsDownload() {
        // This method set all variables to start the AWS download

        try {
            if (getAmazonS3Client()) {
                if (transferUtility == null) {
                    transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();
                }
                if (!pendingCancel) {
                    transferListener.onDownloadStarted();
                }
                downloadIfNeed();
            } else {
                transferListener.onAuthenticationProblem();
            }
        } catch (Exception e) {
            logger.error("Error start Aws download", e);
            transferListener.onAuthenticationProblem();
        }
    }

    /**
     * Moves the S3 queue one media per call: takes the media at actualMediaIndex, bumps the index
     * and starts its transfer, or ends the batch once the index reaches the list size. A pending
     * cancel is consumed here instead, clearing the flag and progress and sending
     * onDownloadCancel, so the rest of the queue is not fetched.
     */
    private void downloadIfNeed() {
        if (!pendingCancel) {
            try {
                if (actualMediaIndex < mediaResources.size()) {
                    actualMedia = mediaResources.get(actualMediaIndex);
                    actualMediaIndex++;
                    downloadMedia();
                } else {
                    completeDownloads();
                }
            } catch (Exception e) {
                logger.error("Error download if need", e);
            }
        } else {
            pendingCancel = false;
            generalDownloadProgress = 0;
            transferListener.onDownloadCancel();
        }
    }

    /**
     * Reuses a download record for the same local path where it can, so a partial file continues
     * instead of starting over; otherwise starts a new transfer. Either way this instance becomes
     * the transfer listener, so onStateChanged and onProgressChanged drive the queue from here.
     */
    private void downloadMedia() {
        // This method start media download from AWS
        try {
            File localFile = new File(fileRepository.getFolderPathByName(appStateRepository.getStorageRootPath(), FolderName.MEDIA), actualMedia.FullName);
            boolean mediaExtractedFromS3 = false;
            List<TransferObserver> observers = transferUtility.getTransfersWithType(TransferType.DOWNLOAD);
            TransferObserver tempTransferObserver = null;

            for (TransferObserver observer : observers) {
                if(observer.getAbsoluteFilePath().equals(localFile.getAbsolutePath())){
                    tempTransferObserver = observer;
                    // An active transfer is paused first so the resume below can attach this
                    // listener; refresh reloads the observer state so the next check sees the
                    // pause.
                    if(tempTransferObserver.getState().equals(TransferState.WAITING) || tempTransferObserver.getState().equals(TransferState.WAITING_FOR_NETWORK) || tempTransferObserver.getState().equals(TransferState.IN_PROGRESS)){
                        transferUtility.pause(tempTransferObserver.getId());
                        tempTransferObserver.refresh();
                    }
                    // Only a paused record is resumed. Records in other states are passed over,
                    // and a null resume still ends the loop, so both cases lead to a fresh
                    // download below.
                    if(tempTransferObserver.getState().equals(TransferState.PAUSED) || tempTransferObserver.getState().equals(TransferState.PENDING_PAUSE)){
                        TransferObserver transferObserver = transferUtility.resume(tempTransferObserver.getId());
                        if (transferObserver != null) {
                            transferObserver.setTransferListener(this);
                            transferObserver.refresh();
                            mediaExtractedFromS3 = true;
                        }
                        break;
                    }
                }
            }

            if(!mediaExtractedFromS3){
                String amazonMediaFolder;
                // Shared media sit under the shared/media/ prefix, all others under the device's
                // relative path plus /media/, and the object key then appends FullName.
                if(actualMedia.Shared != null && actualMedia.Shared){
                    amazonMediaFolder = "shared/media/";
                }
                else{
                    amazonMediaFolder= belsanoPreferences.getAmazonMediaRelativePath() + "/media/";
                }

                // Free space is read from the storage location chosen in device settings. A media
                // whose Length equals or exceeds it is not started, and the batch stops with
                // onMemorySpaceNotAvailable instead of moving to the next media.
                StorageInfo storageInfo = storageStatusRepository.getStorageLocations().get(deviceSettingsRepository.getStorageLocation());
                if(actualMedia.Length < storageInfo.getAvailableCapacity()){
                    TransferObserver transferObserver = transferUtility.download(belsanoPreferences.getAmazonMediaBucket(), amazonMediaFolder + actualMedia.FullName, localFile);
                    transferObserver.setTransferListener(this);
                }
                else{
                    // Posted to the main looper so the toast appears on the UI thread whatever
                    // thread reached this point.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, R.string.no_memory_space_available_for_download, Toast.LENGTH_SHORT).show());
                    logger.warn(context.getString(R.string.no_memory_space_available_for_download));
                    transferListener.onMemorySpaceNotAvailable();
                }
            }
        } catch (Exception e) {
            logger.error("Error download media", e);
            // A failure here reports an error for the current media; the queue is not advanced
            // from here.
            transferListener.onDownloadError(actualMedia, ExceptionUtils.getDescription(e));
        }
    }

    // region AWS transfer listener override methods

    @Override
    public void onStateChanged(int id, TransferState state) {
        // This method is called for AWS transfer state changes

        try {
            // Only COMPLETED and CANCELED are handled; other states such as FAILED are ignored
            // here, and transfer errors arrive through onError.
            if (state.equals(TransferState.COMPLETED)) {

                // The finished transfer's byte count, the media's length (the SDK has already deleted
                // its record), is added to the running total that onProgressChanged uses for overall progress.
                generalDownloadProgress += actualMedia.Length;
                transferUtility.deleteTransferRecord(id);

                // Checks resource MD5
                if (actualMedia.Md5 != null) {
                    try {
                        String filePath;

                        String storageRootPath = appStateRepository.getStorageRootPath();

                        filePath = fileRepository.getFolderPathBySource(storageRootPath, FolderName.MEDIA, actualMedia.FullName);

                        try (InputStream is = new FileInputStream(filePath)) {
                            String md5 = Crypto.md5(is);
                            // A missing or mismatching checksum deletes the downloaded file and
                            // reports MD5 Error; the queue still moves on below, so a bad file is
                            // not fetched again in this batch.
                            if (md5 != null && md5.equals(actualMedia.Md5)) {
                                transferListener.onDownloadComplete(actualMedia);
                            } else {
                                fileRepository.deleteFile(new File(filePath));
                                transferListener.onDownloadError(actualMedia, "MD5 Error");
                            }
                        }
                    } catch (Exception e) {
                        logger.error("Getting MD5 of transfer " + id, e);
                        transferListener.onDownloadError(actualMedia, ExceptionUtils.getDescription(e));
                    }
                } else {
                    transferListener.onDownloadComplete(actualMedia);
                }
                // With CDN servers configured, the next media is picked by a fresh status query
                // answered in onCdnAvailable, so a batch can return to the CDN after an S3
                // fallback; otherwise the S3 queue goes on directly.
                if (deviceAssignedToCdn()) {
                    belsanoWebService.GetCdnStatus();
                } else {
                    downloadIfNeed();
                }
            } else if (state.equals(TransferState.CANCELED)) {
                // A canceled transfer only has its record removed; the queue does not move.
                transferUtility.deleteTransferRecord(id);
            }
        } catch (Exception e) {
            logger.error("", e);
            transferListener.onDownloadError(actualMedia, ExceptionUtils.getDescription(e));
        }
    }

    @Override
    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
        // This method is called for AWS transfer progress

        try {
            // Overall progress adds this transfer's bytes to the lengths already finished.
            // Example: with a batch total of 300 and a first file of 100 done, the second at 50 of
            // 200 bytes gives 150, so 25% for the file and 50% overall.
            float totalProgress = (float) generalDownloadProgress + bytesCurrent;
            float totalSize = (float) mediaTotalSize;
            if (totalProgress < totalSize) {
                transferListener.onDownloadProgress(actualMediaIndex, mediaCount, (bytesCurrent / (float) bytesTotal) * 100, totalProgress / totalSize * 100, actualMedia);
                if (totalProgress / totalSize == 1.0) {
                    // Reset progress for the next download
                    generalDownloadProgress = 0;
                }
            }
            // The text form gives position and file percentage, e.g. 2 / 5 | 25.00%; a total of
            // zero or less shows 0.00 rather than dividing by it.
            String info = actualMediaIndex + " / " + mediaCount + " | " + String.format(Locale.ENGLISH, "%.2f", (bytesTotal > 0) ? ((float) bytesCurrent / (float) bytesTotal) * 100 : 0) + "%";
            transferListener.onDownloadProgress(info);
        } catch (Exception e) {
            logger.error("onProgressChanged", e);
            transferListener.onDownloadError(actualMedia, ExceptionUtils.getDescription(e));
        }
    }

    @Override
    public void onError(int id, Exception ex) {
        // This method is called when occurs an AWS transfer error

        transferListener.onDownloadError(actualMedia, ExceptionUtils.getDescription(ex));
        // Only the running total is reset; the queue is not advanced from here.
        generalDownloadProgress = 0;
        logger.error("Calling onDownloadError", ex);
    }

    /**
     * Reached when the index hits the list size on either path; removing the timer observers
     * detaches the CDN re-request, and the next startDownload builds a new timer.
     */
    private void completeDownloads() {
        // This method reset values when all downloads are completed

        generalDownloadProgress = 0;
        transferListener.onAllDownloadsComplete();
        actualMediaIndex = 0;
        cdnMediaRequestCountDownTimer.deleteObservers();
    }

    /**
     * The running transfer is not stopped: the flag takes effect the next time downloadIfNeed
     * runs, and it also holds back onDownloadStarted in startAwsDownload.
     */
    public void cancelDownload() {
        // This method will cancel the downloads at the moment the download is complete
        pendingCancel = true;
    }

    // endregion

    //region Cdn download methods

    public void cdnIsAvailable() {
        belsanoWebService.GetCdnStatus();
    }

    @Override
    public void onCdnAvailable(Boolean isAvailable) {
        // A true flag means the CDN was already used in this batch. In that case, an unavailable
        // CDN continues the queue with downloadIfNeed, without announcing a new start. The S3
        // transfer utility is built first when this instance has not built it yet.
        if (resourceFromCdnRequired) {
            if (isAvailable) {
                downloadCdnIfNeed();
            } else {
                if (transferUtility == null && getAmazonS3Client()) {
                    transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();
                }
                downloadIfNeed();
            }
        } else {
            // When the CDN is available at the first query, the start is announced after the media
            // request is sent; when it is not, startAwsDownload announces the start instead.
            if (isAvailable) {
                try {
                    downloadCdnIfNeed();
                    transferListener.onDownloadStarted();
                } catch (Exception e) {
                    logger.error("", e);
                }
            } else {
                // Cdn is not available... then next try
                startAwsDownload();
            }
        }
    }

    /**
     * Sends the request for the media at actualMediaIndex and only then bumps the index, so
     * cdnServerDownloadError can step back by one and fetch that same media from S3.
     */
    private void downloadCdnIfNeed() {
        // This method download the media from the CDN

        try {
            if (actualMediaIndex < mediaResources.size()) {
                actualMedia = mediaResources.get(actualMediaIndex);
                downloadMediaCdn(actualMedia.FullName);
                actualMediaIndex++;
            } else {
                completeDownloads();
            }
        } catch (Exception e) {
            logger.error("", e);
        }
    }

    //This method is where the request us made to our cdn server
    private void downloadMediaCdn(String mediaName) {

        belsanoWebService.MediaRequest(mediaName);
        // Marks the batch as having used the CDN, which makes later onCdnAvailable calls continue
        // the queue instead of announcing a new start.
        resourceFromCdnRequired = true;

    }

    @Override
    public void onCdnServerResponse(CdnServerResponse response) {
        // Status strings other than available, unavailable and downloading pass through with no
        // action.
        switch (response.getStatus()) {
            case "available":
                // A ready file stops the watchdog and clears the stall count; the download tool
                // then fetches it from the returned URI into the media folder and reports back
                // through the downLoadManager callbacks below.
                if (cdnMediaRequestCountDownTimer.isStarted()) {
                    stopWatchStarted = false;
                    punishmentCounterOfCdn = 0;
                    cdnMediaRequestCountDownTimer.stop();
                }
                String mediaId = response.getMediaId();
                String filePath = response.getUriPath();
                String folder;

                folder = fileRepository.getFolderPathByName(appStateRepository.getStorageRootPath(), FolderName.MEDIA);

                double fileSize = response.getSize();
                DownloadResourceTool downloadResourceTool = new DownloadResourceTool(this, mediaId, folder, fileSize);
                downloadResourceTool.execute(filePath);
                break;
            case "unavailable":
                cdnServerDownloadError();
                break;
            case "downloading":
                // While the timer runs, each downloading reply is compared with the last progress:
                // a change resets the count, a repeat adds one. Trace: a reply of 10 starts the
                // timer, then 40 gives 0, and four more replies of 40 give 1, 2, 3, 4, the last of
                // which falls back to S3.
                if (cdnMediaRequestCountDownTimer.isStarted()) {
                    if (cdnResourceActualProgress == response.getProgress()) {
                        punishmentCounterOfCdn++;
                        stopWatchStarted = true;
                    } else {
                        cdnResourceActualProgress = response.getProgress();
                        punishmentCounterOfCdn = 0;
                        stopWatchStarted = true;
                    }
                } else {
                    cdnMediaRequestCountDownTimer.start();
                    stopWatchStarted = true;
                }
                // If the batch exceeds 4 times you go directly to aws.
                if (punishmentCounterOfCdn >= 4) {
                    cdnServerDownloadError();
                }
                break;
        }
    }

    /**
     * A CDN server that cannot be found is handled like an unavailable media: the current item
     * moves to S3.
     */
    @Override
    public void onCdnServerNotFound() {
        cdnServerDownloadError();
    }

    @Override
    public void downLoadManagerProgress(String mediaId, long progress) {
        try {
            // Here progress is a percentage rather than a byte count, so it is formatted directly
            // with two decimals.
            String info = "Belsano CDN " + actualMediaIndex + " / " + mediaCount + " | " + String.format(Locale.ENGLISH, "%.2f", (double) progress) + "%";
            transferListener.onDownloadProgress(info);
        } catch (Exception e) {
            logger.error("1", e);
        }

        try {
            float mediaLength = actualMedia.Length;
            // Turns the percentage back into bytes of this media to get the overall share.
            // Example: Length 200 at 50% gives 100, which is 50% for the file and 25% overall for
            // a batch of 400; media finished earlier are not added in.
            float partialProgress = progress * mediaLength / 100.0F;
            transferListener.onDownloadProgress(actualMediaIndex, mediaCount, (partialProgress / mediaLength) * 100, (partialProgress / mediaTotalSize) * 100, actualMedia);
        } catch (Exception e) {
            logger.error("2", e);
        }
    }

    @Override
    public void downLoadManagerComplete(String mediaId) {
        // Same MD5 check as the S3 path; afterwards a fresh status query decides whether the next
        // media comes from the CDN or from S3.
        if (actualMedia.Md5 != null) {
            try {
                String filePath;

                String storageRootPath = appStateRepository.getStorageRootPath();

                filePath = fileRepository.getFolderPathBySource(storageRootPath, FolderName.MEDIA, actualMedia.FullName);

                try (InputStream is = new FileInputStream(filePath)) {
                    String md5 = Crypto.md5(is);
                    if (md5 != null && md5.equals(actualMedia.Md5)) {
                        transferListener.onDownloadComplete(actualMedia);
                    } else {
                        fileRepository.deleteFile(new File(filePath));
                        transferListener.onDownloadError(actualMedia, "MD5 Error");
                        generalDownloadProgress = 0;
                    }
                }
            } catch (Exception e) {
                logger.error("", e);
                transferListener.onDownloadError(actualMedia, ExceptionUtils.getDescription(e));
            }
        } else {
            transferListener.onDownloadComplete(actualMedia);
        }

        belsanoWebService.GetCdnStatus();
    }

    @Override
    public void downLoadManagerError(String mediaId, String errorMessage) {
        // Reports and logs only; nothing here asks for the next media.
        transferListener.onDownloadError(actualMedia, errorMessage);
        logger.info("Download manager error for '" + mediaId + "':" + errorMessage);
    }

    /**
     * Stops the watchdog if it runs, then restarts the current media over S3 through
     * startAwsDownload, which announces a start again unless a cancel is pending.
     */
    public void cdnServerDownloadError() {
        if (cdnMediaRequestCountDownTimer.isStarted()) {
            stopWatchStarted = false;
            punishmentCounterOfCdn = 0;
            cdnMediaRequestCountDownTimer.stop();
        }
        // Undoes the increment made in downloadCdnIfNeed, so downloadIfNeed takes the same media
        // again.
        actualMediaIndex--;
        startAwsDownload();
    }

    //endregion

    //region Upload methods

    private class LogUpload extends AsyncTask<Dictionary, Void, Boolean> {

        /**
         * Keeps the id and optional message so onPostExecute, on the main thread, can hand them
         * back with the result.
         */
        private Dictionary taskParams;

        @Override
        protected Boolean doInBackground(Dictionary... params) {

            taskParams = params[0];

            // A failed client build reports onAuthenticationProblem from the worker thread and
            // then, through onPostExecute, also onUploadError.
            if (getAmazonS3Client()) {
                return uploadLogFile();
            } else {
                transferListener.onAuthenticationProblem();
            }
            return Boolean.FALSE;
        }

        private boolean uploadLogFile() {
            onGetGlobalVariablesTransferManager();
            transferListener.onGetGlobalVariables();

            String storageRootPath = appStateRepository.getStorageRootPath();
            // The log is copied into the temporal folder and the copy is uploaded, so the upload
            // reads a separate file rather than the live log file.
            File file = fileRepository.getFileBySource(storageRootPath, FolderName.LOG, FileName.LOG.getFileName());
            File fileCp = fileRepository.getFileBySource(storageRootPath, FolderName.TEMPORAL, FileName.LOG.getFileName());

            try {
                // A missing log file or a failed copy returns false, which onPostExecute reports
                // as a Log upload error.
                if (file.exists()) {
                    FileUtils.copyFile(file, fileCp);
                    if (fileCp.exists()) {
                        // The key is the relative path, then /reports/, then the id with .log; the
                        // object is public-read with reduced redundancy, and putObject blocks this
                        // worker thread until it finishes.
                        PutObjectRequest por = new PutObjectRequest(belsanoPreferences.getAmazonMediaBucket(), belsanoPreferences.getAmazonMediaRelativePath() + "/reports/" + taskParams.get("id") + ".log", fileCp);
                        por.setCannedAcl(CannedAccessControlList.PublicRead);
                        por.setStorageClass(StorageClass.ReducedRedundancy);
                        s3Client.putObject(por);
                        return true;
                    }
                } else {
                    Log.e("uploadLogFile", "Error uploadLogFile log file not exists");
                }
            } catch (IOException | RuntimeException e) {
                logger.error("Error uploadLogFile", e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // toString on id cannot fail on absence, because uploadScreenshot and uploadLog always
            // put it before starting a task.
            if (success) {
                transferListener.onUploadLogComplete(taskParams.get("id").toString(), (Message) taskParams.get("message"));
            } else {
                transferListener.onUploadError("Log", taskParams.get("id").toString(), (Message) taskParams.get("message"));
            }
        }
    }

    private class MediaScreenshotUpload extends AsyncTask<Dictionary, Void, Boolean> {

        private Dictionary taskParams;

        @Override
        protected Boolean doInBackground(Dictionary... params) {
            taskParams = params[0];

            if (getAmazonS3Client()) {
                return uploadScreenshot();
            } else {
                transferListener.onAuthenticationProblem();
            }
            return Boolean.FALSE;
        }

        private boolean uploadScreenshot() {
            // Uploads whatever file sits at the screenshot path, without taking a new screenshot
            // here; a missing file returns false.
            File file = new File(TakeScreenshot.getScreenshotFilePath());

            if (file.exists()) {
                try {
                    // Stored beside the log under /reports/ as the id with .jpg, with the same ACL
                    // and storage class.
                    PutObjectRequest por = new PutObjectRequest(belsanoPreferences.getAmazonMediaBucket(), belsanoPreferences.getAmazonMediaRelativePath() + "/reports/" + taskParams.get("id") + ".jpg", file);
                    por.setCannedAcl(CannedAccessControlList.PublicRead);
                    por.setStorageClass(StorageClass.ReducedRedundancy);
                    s3Client.putObject(por);
                    return true;
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success) {
                transferListener.onUploadScreenshotComplete(taskParams.get("id").toString(), (Message) taskParams.get("message"));
            } else {
                transferListener.onUploadError("Screenshot", taskParams.get("id").toString(), (Message) taskParams.get("message"));
            }
        }
    }

    //endregion

    private void onGetGlobalVariablesTransferManager() {
        try {
            String title = "TRANSFER MANAGER";

            // Calling getAmazonS3Client inside this text builds a new client and replaces the
            // static one as a side effect of logging.
            String info = "\n" +
                    "------------------------------------------------------------------------------------------------\n" +
                    "|||||||||||||||||||||||||||||      GLOBAL VARIABLE INFORMATION      ||||||||||||||||||||||||||||\n" +
                    "------------------------------------------------------------------------------------------------\n" +
                    "\n" +
                    "\uD83D\uDD04 " + title +
                    "\n\n" +
                    " - Get amazon s3 client: " + this.getAmazonS3Client() +
                    " \n" +
                    " - Actual media index: " + actualMediaIndex +
                    " \n" +
                    "\n" +
                    "------------------------------------------------------------------------------------------------";
            logger.info(info);
        } catch (Exception e) {
            logger.error("", e);
        }
    }

}
