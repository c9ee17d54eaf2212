/*
 * Works out which media resources are missing or incomplete in local storage, hands them to a
 * transfer manager for download, and reports each transfer event two ways: as JSON notifications
 * through the network manager and as callbacks to two listeners. The resource list set from
 * outside is the shared state that every lookup scans. The downloadingMedia flag blocks a new
 * batch from starting; the completion, error, cancel and out-of-space callbacks clear it. Paths
 * resolve under the storage root's media folder, and an empty string means the file does not
 * exist. It also loads typefaces from font resources and forwards screenshot and log uploads,
 * closing their tasks when the uploads end.
 */
package co.belsano.player.legacy.core.media;

import android.content.Context;
import android.graphics.Typeface;

import co.belsano.R;
import co.belsano.player.legacy.core.network.BelsanoTransferManager;
import co.belsano.player.legacy.core.network.NetworkManager;
import co.belsano.player.legacy.core.network.TaskStates;
import co.belsano.player.legacy.core.network.TransferListener;
import co.belsano.player.legacy.core.network.ws.DownloadErrorParams;
import co.belsano.player.legacy.core.network.ws.DownloadFinishedParams;
import co.belsano.player.legacy.core.network.ws.DownloadProgressParams;
import co.belsano.player.legacy.core.network.ws.DownloadSchedule;
import co.belsano.player.legacy.core.network.ws.DownloadStartedParams;
import co.belsano.player.legacy.core.network.ws.PostNotificationRequest;
import co.belsano.player.legacy.core.utilities.BelsanoPreferences;
import co.belsano.player.legacy.core.utilities.Crypto;
import co.belsano.player.legacy.core.utilities.DateTimeTool;
import co.belsano.player.legacy.core.utilities.TakeScreenshot;
import co.belsano.player.legacy.core.utilities.json.Json;
import co.belsano.player.legacy.core.utilities.json.OutputType;
import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.storage.FolderName;
import co.belsano.player.shared.data.preferences.AppStatePreferenceRepository;
import co.belsano.player.shared.data.preferences.AppStateRepository;
import co.belsano.player.shared.data.storage.DefaultFileRepository;
import co.belsano.player.shared.data.storage.FileRepository;
import co.belsano.player.ui.util.StatusBarScreenshot;

import com.amazonaws.services.sqs.model.Message;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class MediaManager implements TransferListener {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static MediaManager mediaManagerInstance;
    private static Logger logger = Logger.getLogger(MediaManager.class);
    private Context context;
    private MediaUIListener mediaUIListener;
    private final BelsanoTransferManager transferManager;
    private NetworkManager networkManager;
    private List<MediaResource> mediaResources;
    private AppStateRepository appStateRepository;
    private FileRepository fileRepository;
    /**
     * Together with lastProgressNotificationId, lets progress reports for the same media reuse one
     * notification id; a new id is made when the transfer manager moves to another media.
     */
    private MediaResource lastDownloadMedia = null;
    private String lastProgressNotificationId = "";
    /**
     * Set when a batch is handed to the transfer manager; while it is true no new batch starts and
     * isResourcePending reports false for every resource.
     */
    private boolean downloadingMedia = false;
    private MediaManagerListener mediaManagerListener;
    /**
     * Time in ms of the last progress notification sent; starting at 0 lets the first report
     * through the throttle.
     */
    private long lastProgress;
    private BelsanoPreferences belsanoPreferences;
    /**
     * Built once from a string resource with Locale.US and used for every event date sent.
     */
    private final SimpleDateFormat format;


    private MediaManager(Context context) {
        this.mediaResources = new ArrayList<>();
        this.context = context;
        this.belsanoPreferences = new BelsanoPreferences(this.context);
        this.networkManager = NetworkManager.getInstance(this.context);
        this.appStateRepository = AppStatePreferenceRepository.getInstance(this.context);
        this.fileRepository = DefaultFileRepository.getInstance(this.context);
        this.format = new SimpleDateFormat(this.context.getString(R.string.pref_default_date_format), Locale.US);
        // The transfer manager is given this object as its listener, so its events come back
        // through the TransferListener methods below.
        this.transferManager = new BelsanoTransferManager(context, this);
    }

    /**
     * The first call creates the instance with its context; every later call replaces the stored
     * context with the one passed in. Both null checks run under the same class lock.
     */
    public static MediaManager getInstance(Context context) {
        synchronized (MediaManager.class) {
            if (mediaManagerInstance == null) {
                synchronized (MediaManager.class) {
                    if (mediaManagerInstance == null)
                        mediaManagerInstance = new MediaManager(context);
                }
            } else {
                mediaManagerInstance.setContext(context);
            }
            return mediaManagerInstance;
        }
    }

    public boolean isDownloadingMedia() {
        return downloadingMedia;
    }

    /**
     * Stored by reference, not copied; every lookup below iterates this list, which starts empty
     * from the constructor.
     */
    public void setMediaResources(List<MediaResource> mediaResources) {
        this.mediaResources = mediaResources;
    }

    /**
     * Drops null entries and entries without a MultimediaId, so later code can dereference
     * MultimediaId.
     */
    private List<MediaResource> getValidMediaResources() {
        List<MediaResource> validMediaResources = new ArrayList<>();
        for (MediaResource m : mediaResources) {
            if (m != null && m.MultimediaId != null) {
                validMediaResources.add(m);
            }
        }
        return validMediaResources;
    }

    public void setMediaUIListener(MediaUIListener mediaUIListener) {
        this.mediaUIListener = mediaUIListener;
    }

    public void setNetworkManager(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public void setMediaManagerListener(MediaManagerListener mediaManagerListener) {
        this.mediaManagerListener = mediaManagerListener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * With no schedules, downloads start at once and the listener gets onPendingDownload(false).
     * Otherwise schedules are checked in order: each one outside its window reports true, and the
     * first one inside starts the download, reports false, and returns. For example, schedules A
     * (outside) then B (inside) produce true then false. If none match, true is reported once per
     * schedule. mediaManagerListener must be set before this is called.
     */
    public void downloadAllMedia() {
        List<DownloadSchedule> downloadSchedules = this.belsanoPreferences.getSettings().DownloadSchedules;
        if (downloadSchedules != null && downloadSchedules.size() > 0) {
            for (DownloadSchedule schedule : downloadSchedules) {
                if (inRangeToDownload(schedule)) {
                    enabledToDownload();
                    this.mediaManagerListener.onPendingDownload(false);
                    return;
                }
                this.mediaManagerListener.onPendingDownload(true);
            }
        } else {
            enabledToDownload();
            this.mediaManagerListener.onPendingDownload(false);
        }
    }

    /**
     * Now must satisfy all three DateTimeTool checks for the schedule.
     */
    private boolean inRangeToDownload(DownloadSchedule downloadSchedule) {
        return DateTimeTool.timeInTheRange(downloadSchedule) && DateTimeTool.initialTimeInRange(downloadSchedule) && DateTimeTool.finalTimeInRange(downloadSchedule);
    }

    /**
     * Does nothing while a batch is running. The missing list is taken from the valid resources,
     * while the byte total is computed over the full list, which filters itself the same way. Any
     * exception is logged and swallowed.
     */
    private void enabledToDownload() {
        if (!this.downloadingMedia) {
            try {

                List<MediaResource> missingMediaResources = getMissingMedia(getValidMediaResources());
                double totalMissingSize = 0;
                if (mediaResources != null) {
                    totalMissingSize = getTotalMissingMediaSize(mediaResources);
                }
                if (missingMediaResources.size() > 0) {
                    // Set before the hand-off so the flag stays up until a terminal transfer
                    // callback clears it.
                    this.downloadingMedia = true;
                    this.transferManager.startDownload(this.context, missingMediaResources, totalMissingSize);
                }
            } catch (Exception e) {
                logger.error("Error enabledToDownload", e);
            }
        }
    }

    /**
     * Allowed only when the AllowForcedDownloads setting parses as "true" (case-insensitive) and
     * no batch is running. The caller's list and size are used as given, without checking what is
     * already stored.
     */
    public void forcedDownloadRequest(List<MediaResource> media, double totalSize) {
        boolean allowForcedDownloads = Boolean.valueOf(this.belsanoPreferences.getSettings().AllowForcedDownloads);
        if (allowForcedDownloads && !this.downloadingMedia) {
            try {
                if (media.size() > 0) {
                    this.downloadingMedia = true;
                    this.transferManager.startDownload(this.context, media, totalSize);
                }
            } catch (Exception e) {
                logger.error("Error forcedDownloadRequest", e);
            }
        }
    }

    /**
     * A resource counts as missing when no file exists for its id plus extension, or when it is
     * pending (no batch running and the stored size differs from Length). Duplicates by
     * MultimediaId are dropped, and the first occurrence wins.
     */
    private List<MediaResource> getMissingMedia(List<MediaResource> originalMediaList) {
        List<MediaResource> missingMediaList = new ArrayList<>();
        for (MediaResource media : originalMediaList) {
            if ((getPath(media.MultimediaId).equals("")) || isResourcePending(media)) {
                if (!isMediaInList(media.MultimediaId, missingMediaList)) {
                    missingMediaList.add(media);
                }
            }
        }
        return missingMediaList;
    }

    public List<MediaResource> getMissingMedia() {
        return getMissingMedia(getValidMediaResources());
    }

    /**
     * Sums Length for missing resources, skipping null or id-less entries and repeated ids. Unlike
     * getMissingMedia, it locates the file by FullName. Example: ids a (500), a (500), b (300),
     * all absent, give 800. The long sum is returned as a double.
     */
    public double getTotalMissingMediaSize(List<MediaResource> originalMediaList) {
        List<MediaResource> totalSizeMediaList = new ArrayList<>();
        long totalSize = 0;
        for (MediaResource media : originalMediaList) {
            if (media != null && media.MultimediaId != null) {
                if (getPath(media).equals("") || isResourcePending(media)) {
                    if (!isMediaInList(media.MultimediaId, totalSizeMediaList)) {
                        totalSizeMediaList.add(media);
                        totalSize += media.Length;
                    }
                }
            }
        }
        return totalSize;
    }

    /**
     * Linear scan comparing MultimediaId, so deduplication costs grow with list size.
     */
    private boolean isMediaInList(String multimediaId, List<MediaResource> mediaList) {
        for (MediaResource media : mediaList) {
            if (multimediaId.equals(media.MultimediaId)) return true;
        }
        return false;
    }

    /**
     * Looks up by the resource's own FullName.
     */
    public String getPath(MediaResource media) {
        return getMediaPath(media.FullName);
    }

    /**
     * Builds the name from the id plus the extension of the first resource with that id; an
     * unknown id gives an empty extension, so the id alone is looked up.
     */
    public String getPath(String multimediaId) {
        String extension = getMediaExtension(multimediaId);
        return getMediaPath(multimediaId + extension.trim());
    }

    public String getFullName(String multimediaId) {
        return multimediaId + getMediaExtension(multimediaId).trim();
    }

    /**
     * Only trims the name; the file must still exist for a non-empty result.
     */
    public String getCompletePath(String fullName) {
        return getMediaPath(fullName.trim());
    }

    /**
     * While a batch runs, partly written files are not treated as pending; otherwise a file that
     * is absent or whose byte length differs from Length is pending.
     */
    private boolean isResourcePending(MediaResource media) {
        return !downloadingMedia && !isResourceCompleted(media.FullName, media.Length);
    }

    /**
     * Requires the file to exist and its byte length to equal the listed Length; getMediaSize
     * gives 0 for an unknown id, so only an empty file would match.
     */
    public boolean isResourceComplete(String multimediaId) {
        String fullName = multimediaId + getMediaExtension(multimediaId).trim();
        return mediaExists(fullName) && isResourceCompleted(fullName, getMediaSize(multimediaId));
    }

    /**
     * Checks existence only, not size.
     */
    public boolean isBackgroundResourceComplete(String fullName) {
        return mediaExists(fullName.trim());
    }

    /**
     * The first matching resource wins; its extension is returned trimmed, and an unknown id gives
     * "".
     */
    public String getMediaExtension(String multimediaId) {
        for (MediaResource m : this.mediaResources) {
            if (m != null && m.MultimediaId != null && m.MultimediaId.equals(multimediaId)) {
                return m.Extension.trim();
            }
        }
        return "";
    }

    /**
     * The first matching resource wins; returns 0 when the id is not in the list.
     */
    public int getMediaSize(String multimediaId) {
        for (MediaResource m : mediaResources) {
            if (m != null && m.MultimediaId != null && m.MultimediaId.equals(multimediaId)) {
                return m.Length;
            }
        }
        return 0;
    }

    /**
     * The first matching resource wins; returns null when none matches.
     */
    public MediaResource getMediaResource(String multimediaId) {
        for (MediaResource m : mediaResources) {
            if (m != null && m.MultimediaId != null && m.MultimediaId.equals(multimediaId)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Falls back to the platform default for the style when the name is null or empty or no font
     * file is on disk. Otherwise it loads the chosen file directly, so the style is reflected only
     * through which variant file was picked.
     */
    public Typeface getTypeface(String fontName, int fontStyle) {
        if (fontName == null) return (Typeface.defaultFromStyle(fontStyle));
        if (fontName.equals("")) return (Typeface.defaultFromStyle(fontStyle));
        String fontPath = getFontPath(fontName, fontStyle);
        if (fontPath.equals("")) {
            return (Typeface.defaultFromStyle(fontStyle));
        } else {
            return (Typeface.createFromFile(fontPath));
        }
    }

    private String getFontPath(String fontName, int fontStyle) {
        String filename = getFontResource(fontName, fontStyle);
        if (filename.equals("")) return "";
        return getMediaPath(filename);
    }

    /**
     * Candidates are resources whose Type contains "font" and whose trimmed Name equals the
     * requested name. The one whose Properties equals the style's variant string is preferred;
     * otherwise the first candidate is used. Example: BOLD maps to "bold", so among "normal" and
     * "bold" candidates the bold one's FullName is returned.
     */
    private String getFontResource(String fontName, int fontStyle) {
        List<MediaResource> fontFiles = new ArrayList<>();
        for (MediaResource m : mediaResources) {
            if (m != null && m.Type != null && m.Type.trim().contains("font") && m.Name.trim().equals(fontName.trim())) {
                fontFiles.add(m);
            }
        }
        if (fontFiles.size() == 0) return "";
        for (MediaResource m : fontFiles) {
            if (m.Properties.equals(getFontVariant(fontStyle))) {
                return m.FullName.trim();
            }
        }
        return fontFiles.get(0).FullName.trim();
    }

    /**
     * While audio is playing, StatusBarScreenshot.combineScreenshotAndBar runs before the upload.
     * The result returns through onUploadScreenshotComplete or onUploadError.
     */
    public void uploadScreenshot(String taskId, Message sqsMessage) {
        if (this.context != null) {
            if (AppStatePreferenceRepository.getInstance(this.context).isAudioPlaying()) {
                StatusBarScreenshot.combineScreenshotAndBar(this.context);
            }
        }
        this.transferManager.uploadScreenshot(taskId, sqsMessage);
    }


    public void uploadLog(String taskId, Message sqsMessage) {
        this.transferManager.uploadLog(taskId, sqsMessage);
    }

    public void cancelDownload() {
        this.transferManager.cancelDownload();
    }

    /**
     * Per-file completion is forwarded unchanged; the flag stays set until onAllDownloadsComplete.
     */
    @Override
    public void onDownloadComplete(MediaResource mediaResource) {
        mediaManagerListener.onMediaDownloadComplete(mediaResource);
    }

    /**
     * Clears the flag before notifying the listener, so a listener that starts another batch from
     * this callback is not blocked. The UI listener is told last, even when sending the
     * notification fails.
     */
    @Override
    public void onAllDownloadsComplete() {
        downloadingMedia = false;
        mediaManagerListener.onAllMediaDownloadComplete();
        try {
            // DownloadFinished event: params carry the content version, the date uses the shared
            // format, and the id is a fresh UUID.
            PostNotificationRequest request = new PostNotificationRequest();
            DownloadFinishedParams paramsObject = new DownloadFinishedParams();
            paramsObject.setContentVersion(this.belsanoPreferences.getContentVersion());
            Json json = new Json();
            json.setOutputType(OutputType.json);
            String params = json.toJson(paramsObject);
            request.setEventParams(params);
            Calendar c = new GregorianCalendar();
            request.setEventDate(format.format(c.getTime()));
            request.setNotificationId(Crypto.getUUID());
            request.setEventId("DownloadFinished");
            this.networkManager.processNotification(request, DownloadFinishedParams.class.getName());
        } catch (Exception ex) {
            logger.error("", ex);
        }

        if (mediaUIListener != null) mediaUIListener.onComplete();
    }

    /**
     * Clears the flag, then sends a DownloadError event with the content version, the media id and
     * the error text. onMediaDownloadError runs only if building and sending the notification did
     * not throw. The UI listener is told in every case.
     */
    @Override
    public void onDownloadError(MediaResource mediaResource, String error) {
        downloadingMedia = false;

        try {
            PostNotificationRequest request = new PostNotificationRequest();
            DownloadErrorParams paramsObject = new DownloadErrorParams(this.belsanoPreferences.getContentVersion(), mediaResource.MultimediaId, error);
            Json json = new Json();
            json.setOutputType(OutputType.json);
            String params = json.toJson(paramsObject);
            request.setEventParams(params);
            Calendar c = new GregorianCalendar();
            request.setEventDate(format.format(c.getTime()));
            request.setNotificationId(Crypto.getUUID());
            request.setEventId("DownloadError");
            this.networkManager.processNotification(request, DownloadErrorParams.class.getName());

            mediaManagerListener.onMediaDownloadError();
        } catch (Exception ex) {
            logger.error("", ex);
        }

        if (mediaUIListener != null) mediaUIListener.onComplete();
    }

    /**
     * Deletes the local screenshot, marks the task done, and drops the pending SQS message.
     */
    @Override
    public void onUploadScreenshotComplete(String taskId, Message sqsMessage) {
        TakeScreenshot.deleteScreenshot();
        networkManager.updateTask(taskId, TaskStates.TASK_DONE, null);
        this.networkManager.deletePendingSqsMessage(sqsMessage);
    }

    @Override
    public void onUploadLogComplete(String taskId, Message sqsMessage) {
        networkManager.updateTask(taskId, TaskStates.TASK_DONE, null);
        this.networkManager.deletePendingSqsMessage(sqsMessage);
    }

    /**
     * Marks the task incomplete with a Spanish message naming the upload type. The screenshot is
     * deleted for either upload type, and the SQS message is dropped here as well.
     */
    @Override
    public void onUploadError(String uploadType, String taskId, Message sqsMessage) {
        logger.error("Uploading report. Task ID: " + taskId + " . Error: " + uploadType);
        TakeScreenshot.deleteScreenshot();
        networkManager.updateTask(taskId, TaskStates.TASK_INCOMPLETE, "No se pudo subir el " + uploadType, null);
        this.networkManager.deletePendingSqsMessage(sqsMessage);
    }

    /**
     * Passes the text through only when a UI listener is set.
     */
    @Override
    public void onDownloadProgress(String progress) {
        if (mediaUIListener != null) mediaUIListener.onProgress(progress);
    }

    /**
     * Sends at most one DownloadProgress event per getDownloadProgressPeriod() seconds. Example:
     * with a period of 10, a call 5000 ms after the last sent report is skipped, and one at 10000
     * ms or later is sent. Exceptions are logged and swallowed.
     */
    @Override
    public void onDownloadProgress(int mediaIndex, int mediaCount, double mediaProgress, double generalProgress, MediaResource mediaResource) {
        try {
            long now = Calendar.getInstance().getTimeInMillis();
            int msInSec = 1000;
            if (now - lastProgress >= this.belsanoPreferences.getDownloadProgressPeriod() * msInSec) {
                lastProgress = now;
                PostNotificationRequest request = new PostNotificationRequest();
                DownloadProgressParams paramsObject = new DownloadProgressParams();
                paramsObject.setContentVersion(this.belsanoPreferences.getContentVersion());
                paramsObject.setMediaId(mediaResource.MultimediaId);
                paramsObject.setMediaIndex(mediaIndex);
                paramsObject.setMediaCount(mediaCount);
                paramsObject.setMediaProgress(mediaProgress);
                paramsObject.setGeneralProgress(generalProgress);
                paramsObject.setMediaName(mediaResource.Name);
                Json json = new Json();
                json.setOutputType(OutputType.json);
                String params = json.toJson(paramsObject);
                request.setEventParams(params);
                Calendar c = new GregorianCalendar();
                request.setEventDate(format.format(c.getTime()));
                // The same media as last time keeps its notification id, so successive reports
                // share one id; a new media gets a new UUID, which is remembered along with the
                // media.
                if (transferManager.getActualMediaDownload().equals(lastDownloadMedia)) {
                    request.setNotificationId(lastProgressNotificationId);
                } else {
                    lastProgressNotificationId = Crypto.getUUID();
                    lastDownloadMedia = transferManager.getActualMediaDownload();
                    request.setNotificationId(lastProgressNotificationId);
                }

                request.setEventId("DownloadProgress");
                this.networkManager.processNotification(request, DownloadProgressParams.class.getName());
            }
        } catch (Exception ex) {
            logger.error("Error onDownloadProgress", ex);
        }
    }

    /**
     * Reports a DownloadStarted event carrying only the content version; failures are only logged.
     */
    @Override
    public void onDownloadStarted() {
        try {
            PostNotificationRequest request = new PostNotificationRequest();
            DownloadStartedParams paramsObject = new DownloadStartedParams();
            paramsObject.setContentVersion(this.belsanoPreferences.getContentVersion());
            Json json = new Json();
            json.setOutputType(OutputType.json);
            Calendar c = new GregorianCalendar();
            String params = json.toJson(paramsObject);
            request.setEventParams(params);
            request.setEventDate(format.format(c.getTime()));
            request.setNotificationId(Crypto.getUUID());
            request.setEventId("DownloadStarted");
            this.networkManager.processNotification(request, DownloadStartedParams.class.getName());
        } catch (Exception ex) {
            logger.error("", ex);
        }
    }

    /**
     * Clears the stored token so the network manager can obtain a new one, and logs the expiry.
     */
    @Override
    public void onAuthenticationProblem() {
        this.networkManager.cleanToken();
        logger.error("The AWS credentials has expired");
    }

    /**
     * After clearing the flag and notifying the UI, runs downloadAllMedia again, which can restart
     * downloading at once if a schedule window is open.
     */
    @Override
    public void onDownloadCancel() {
        downloadingMedia = false;
        if (mediaUIListener != null) mediaUIListener.onComplete();
        downloadAllMedia();
    }

    /**
     * Clears the flag and sends a NotEnoughSpaceInMemory event whose params are plain text, with
     * no params class name. onMediaDownloadError runs only if sending succeeded, and the UI is
     * told in every case.
     */
    @Override
    public void onMemorySpaceNotAvailable() {
        downloadingMedia = false;
        try {
            PostNotificationRequest request = new PostNotificationRequest();
            request.setEventParams("Memory Space Not Available");
            Calendar c = new GregorianCalendar();
            request.setEventDate(format.format(c.getTime()));
            request.setNotificationId(Crypto.getUUID());
            request.setEventId("NotEnoughSpaceInMemory");
            this.networkManager.processNotification(request, null);
            mediaManagerListener.onMediaDownloadError();
        } catch (Exception ex) {
            logger.error("\uD83D\uDCBE Error onMemorySpaceNotAvailable", ex);
        }
        if (mediaUIListener != null) mediaUIListener.onComplete();
    }

    /**
     * Logs this manager's state first, then asks the network manager to log its own.
     */
    @Override
    public void onGetGlobalVariables() {
        onGetGlobalVariablesMediaManager();
        this.networkManager.onGetGlobalVariables();
    }

    private void onGetGlobalVariablesMediaManager() {
        try {
            String mediaManagerGlobalVariables = "\n------------------------------------------------------------------------------------------------\n" +
                    "\n\uD83D\uDDC3 MEDIA MANAGER\n" +
                    "\n - Is downloading media: " + this.isDownloadingMedia() + " \n" +
                    " - Valid media resources: " + getValidMediaResourcesId() + " \n" +
                    "\n------------------------------------------------------------------------------------------------";
            logger.info(mediaManagerGlobalVariables);
        } catch (Exception ex) {
            logger.error("Error onGetGlobalVariablesMediaManager", ex);
        }
    }

    /**
     * Output starts with the valid-resource count, followed by one indented line per resource with
     * its name, id and length. The valid list is rebuilt on every access inside the loop.
     */
    private String getValidMediaResourcesId() {
        String validMediaResourcesId = "";
        validMediaResourcesId = validMediaResourcesId.concat(String.valueOf(getValidMediaResources().size()));
        for (int i = 0; i < getValidMediaResources().size(); i++) {
            validMediaResourcesId = validMediaResourcesId.concat("\n   -- Name: " + getValidMediaResources().get(i).Name + " - MultimediaId: " + getValidMediaResources().get(i).MultimediaId + " - Length: " + getValidMediaResources().get(i).Length + " Bytes.");
        }
        return validMediaResourcesId;
    }


    /**
     * Existence is inferred from getMediaPath returning a non-empty path.
     */
    private boolean mediaExists(String fullName) {
        String filePath = getMediaPath(fullName);
        return !(filePath.equals(""));
    }

    /**
     * The byte length must equal the expected length exactly; a shorter partial file or a longer
     * one both fail.
     */
    private boolean isResourceCompleted(String fullName, int length) {
        String filePath = getMediaPath(fullName);
        File file = new File(filePath);
        return (file.exists() && file.length() == length);
    }

    /**
     * Resolves the name under the storage root's media folder through the file repository and
     * returns the absolute path only if the file exists.
     */
    private String getMediaPath(String fullName) {
        File media = fileRepository.getFileBySource(appStateRepository.getStorageRootPath(), FolderName.MEDIA, fullName);
        if (media.exists()) {
            return media.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Maps Typeface style constants to the strings compared against a font resource's Properties;
     * any other value maps to "normal".
     */
    private String getFontVariant(int fontStyle) {
        switch (fontStyle) {
            case Typeface.BOLD:
                return "bold";
            case Typeface.ITALIC:
                return "italic";
            case Typeface.BOLD_ITALIC:
                return "bold-italic";
            default:
                return "normal";
        }
    }
}
