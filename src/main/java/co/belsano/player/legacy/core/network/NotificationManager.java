/*
 * Sends player event notifications to the server through NetworkManager and keeps a record of each
 * one in the local notification table through DaNotification. processNotification posts
 * immediately when the player is authenticated and online and no post is pending; otherwise it
 * stores the notification as unsynced. sendPendingNotifications replays unsynced rows in batches
 * of up to ten and calls itself again after each accepted batch. deleteExpiredNotifications drops
 * synced rows that are 15 or more days old. Both send paths check isProcessingNotification, skip
 * sending while it is set, and set it before or right after posting; their callbacks clear it.
 */
package co.belsano.player.legacy.core.network;

import android.content.Context;

import co.belsano.player.legacy.core.network.ws.AudioErrorParams;
import co.belsano.player.legacy.core.network.ws.DownloadErrorParams;
import co.belsano.player.legacy.core.network.ws.DownloadFinishedParams;
import co.belsano.player.legacy.core.network.ws.DownloadProgressParams;
import co.belsano.player.legacy.core.network.ws.DownloadStartedParams;
import co.belsano.player.legacy.core.network.ws.InvalidTemplateParams;
import co.belsano.player.legacy.core.network.ws.NotContentParams;
import co.belsano.player.legacy.core.network.ws.PostNotificationRequest;
import co.belsano.player.legacy.core.network.ws.UpgradeDownloadingParams;
import co.belsano.player.legacy.core.network.ws.UpgradeErrorParams;
import co.belsano.player.legacy.core.network.ws.UpgradeInstallingParams;
import co.belsano.player.legacy.core.network.ws.UploadEventLogParams;
import co.belsano.player.legacy.core.utilities.DateTimeTool;
import co.belsano.player.legacy.persistence.BelsanoDbHelper;
import co.belsano.player.legacy.persistence.BelsanoNotification;
import co.belsano.player.legacy.persistence.BelsanoNotificationAttributes;
import co.belsano.player.legacy.persistence.DaNotification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.joda.time.DateTime;

class NotificationManager {
    private static Logger logger = Logger.getLogger(NotificationManager.class);
    private DaNotification daNotification;
    /**
     * While true, processNotification stores new events as unsynced instead of posting them, and
     * sendPendingNotifications does nothing.
     */
    private boolean isProcessingNotification;
    private NetworkManager networkManager;

    NotificationManager(NetworkManager networkManager, Context context) {
        this.networkManager = networkManager;
        // Each manager opens its own database helper from the given context.
        daNotification = new DaNotification(new BelsanoDbHelper(context));

    }

    /**
     * Synchronized, so concurrent callers run this decision logic one at a time.
     */
    synchronized void processNotification(PostNotificationRequest postNotificationRequest, String eventParamsClass) {
        try {
            // Unauthenticated calls are dropped: nothing is posted or stored.
            if (networkManager.isAuthenticated()) {
                boolean isDownloadLogNotification = isDownloadNotification(eventParamsClass);
                boolean isAudioLogNotification = isAudioErrorNotification(eventParamsClass);

                if (networkManager.isNetworkAvailable() && !isProcessingNotification) {
                    // Download and audio-error events are posted even when a matching row already
                    // exists.
                    if (isDownloadLogNotification || isAudioLogNotification) {
                        postNotificationRequest(postNotificationRequest, eventParamsClass);
                        // The flag is set after the post call returns, and the completion callback
                        // clears it.
                        isProcessingNotification = true;

                    } else {
                        // For other events, when findNotification already returns a row, the post
                        // happens only if daysBetween also returns non-null, so repeats are
                        // filtered by those two lookups.
                        if (daNotification.findNotification(postNotificationRequest) != null) {
                            if (daNotification.daysBetween(postNotificationRequest) != null) {
                                postNotificationRequest(postNotificationRequest, eventParamsClass);
                                isProcessingNotification = true;
                            }
                        } else {
                            postNotificationRequest(postNotificationRequest, eventParamsClass);
                            isProcessingNotification = true;
                        }
                    }
                } else {
                    // When offline or busy, the same two lookups decide whether to store the
                    // event, and here they apply to download and audio events too.
                    if (daNotification.findNotification(postNotificationRequest) != null) {
                        if (daNotification.daysBetween(postNotificationRequest) != null) {
                            addNotification(postNotificationRequest, eventParamsClass, BelsanoNotificationAttributes.stateNoSync);
                        }
                    } else {
                        addNotification(postNotificationRequest, eventParamsClass, BelsanoNotificationAttributes.stateNoSync);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and not rethrown; an event that fails before posting or
            // storing is lost.
            logger.error("", e);
        }
    }

    /**
     * Matches fully qualified class names, so callers must pass getName() of the params class, not
     * the simple name.
     */
    private boolean isDownloadNotification(String eventParamsClass) {
        return eventParamsClass != null && (eventParamsClass.equals(DownloadStartedParams.class.getName())
                || eventParamsClass.equals(DownloadErrorParams.class.getName())
                || eventParamsClass.equals(DownloadFinishedParams.class.getName())
                || eventParamsClass.equals(DownloadProgressParams.class.getName()));
    }

    private boolean isAudioErrorNotification(String eventParamsClass) {
        return eventParamsClass != null && (eventParamsClass.equals(AudioErrorParams.class.getName()));
    }

    /**
     * A row is written only after the server answers, so a post still in flight has no row; a
     * crash before the reply leaves no record.
     */
    private void postNotificationRequest(PostNotificationRequest postNotificationRequest, String eventParamsClass) {
       networkManager.postNotification(postNotificationRequest, new OnNotificationCompleted() {
            @Override
            public void onNotificationCompleted(boolean failed) {
                // The flag is cleared before the row is stored, so a new event can post while the
                // insert runs.
                isProcessingNotification = false;
                if (failed)
                {
                    // A failed post is stored with state 0, a sent one with state 1.
                    addNotification(postNotificationRequest, eventParamsClass, BelsanoNotificationAttributes.stateNoSync);
                } else {
                    addNotification(postNotificationRequest, eventParamsClass, BelsanoNotificationAttributes.stateSync);
                }
            }

            @Override
            public void onNotificationsCompleted(boolean failed, ArrayList<String> notificationIds) {

            }
        });
    }

    /**
     * Rebuilds one request per unsynced row, turning the stored event time back into a date text
     * with DateTimeTool.dateTime and keeping the stored notification id so that ids in the
     * server's reply can be matched to rows.
     */
    private ArrayList<PostNotificationRequest> checkPendingNotifications() {
        ArrayList<PostNotificationRequest> postNotificationRequestsToSyncList = new ArrayList<>();

        List<BelsanoNotification> belsanoNotifications = daNotification.getUnSyncNotifications();

        for (BelsanoNotification belsanoNotification : belsanoNotifications) {
            PostNotificationRequest postNotificationRequest = new PostNotificationRequest();
            postNotificationRequest.setEventDate(DateTimeTool.dateTime(belsanoNotification.getEventDate()));
            postNotificationRequest.setEventId(belsanoNotification.getEventId());
            postNotificationRequest.setEventParams(belsanoNotification.getEventParams());
            postNotificationRequest.setNotificationId(belsanoNotification.getNotificationId());
            postNotificationRequestsToSyncList.add(postNotificationRequest);
        }

        return postNotificationRequestsToSyncList;
    }

    void sendPendingNotifications() {
        ArrayList<PostNotificationRequest> postNotificationRequestsToSyncList =
                checkPendingNotifications();

        // The rows are read a second time for the callback, which matches returned ids against
        // every unsynced row and not only the batch.
        List<BelsanoNotification> belsanoNotifications = daNotification.getUnSyncNotifications();
        // Nothing is sent when no rows are pending or another post is in progress.
        if (!postNotificationRequestsToSyncList.isEmpty() && !isProcessingNotification) {
            // Send at most 10 notifications per batch
            PostNotificationRequest[] postNotificationRequestsArray;
            // Example: with 23 unsynced rows, the first call sends rows 0 to 9, and each accepted
            // batch calls this method again, which re-reads the table, so progress depends on
            // updateSameEventNotifications taking the sent rows out of the unsynced set.
            if (postNotificationRequestsToSyncList.size() > 10) {
                postNotificationRequestsArray = new PostNotificationRequest[10];
                for (int i = 0; i < postNotificationRequestsArray.length; i++) {
                    postNotificationRequestsArray[i] = postNotificationRequestsToSyncList.get(i);
                }
            } else {
                postNotificationRequestsArray = new PostNotificationRequest[postNotificationRequestsToSyncList.size()];
                for (int i = 0; i < postNotificationRequestsArray.length; i++) {
                    postNotificationRequestsArray[i] = postNotificationRequestsToSyncList.get(i);
                }
            }

            // The flag is set before the batch post, so a processNotification call during the
            // batch stores its event instead of posting it.
            isProcessingNotification = true;

            networkManager.postNotifications(postNotificationRequestsArray, new OnNotificationCompleted() {

                @Override
                public void onNotificationsCompleted(boolean failed, ArrayList<String> notificationIds) {
                    // Only an accepted batch updates rows, recurses and clears the flag.
                    if (!failed)
                    {
                        // Nested scan of rows by returned ids, costing rows times ids comparisons;
                        // a row whose id the server did not return is left as it is.
                        for (BelsanoNotification belsanoNotification : belsanoNotifications) {
                            String belsanoNotificationId = belsanoNotification.getNotificationId();
                            for (String notificationId : notificationIds) {
                                if (notificationId.equals(belsanoNotificationId)) {
                                    daNotification.updateSameEventNotifications(belsanoNotification);
                                }
                            }
                        }
                        isProcessingNotification = false;
                        sendPendingNotifications();
                    }
                }

                @Override
                public void onNotificationCompleted(boolean failed) {

                }
            });
        }
    }

    /**
     * Builds a short label: a code of two or three letters followed by fields parsed from the JSON
     * eventParams with Gson and joined by spaces. Matching is on the simple class name. For
     * example, DownloadErrorParams with content version 7 and media id 42 gives "DE 7 42". A class
     * with no case returns null.
     */
    private static String getEventName(PostNotificationRequest postNotificationRequest, String eventParamsClass) {
        String eventName = null;
        Gson gson = new GsonBuilder().create();

        switch (eventParamsClass) {
            case "UpgradeErrorParams":
                UpgradeErrorParams upgradeErrorParams = gson.fromJson(postNotificationRequest.getEventParams(), UpgradeErrorParams.class);
                eventName = "UE " + upgradeErrorParams.getMessage() + " " + upgradeErrorParams.getFirmwareVersion();
                break;
            case "UpgradeDownloadingParams":
                UpgradeDownloadingParams upgradeDownloadingParams = gson.fromJson(postNotificationRequest.getEventParams(), UpgradeDownloadingParams.class);
                eventName = "UD " + upgradeDownloadingParams.getFirmwareVersion();
                break;
            case "UpgradeInstallingParams":
                UpgradeInstallingParams upgradeInstallingParams = gson.fromJson(postNotificationRequest.getEventParams(), UpgradeInstallingParams.class);
                eventName = "UI " + upgradeInstallingParams.getFromFirmwareVersion() + " " + upgradeInstallingParams.getToFirmwareVersion();
                break;
            case "DownloadStartedParams":
                DownloadStartedParams downloadStartedParams = gson.fromJson(postNotificationRequest.getEventParams(), DownloadStartedParams.class);
                eventName = "DS " + downloadStartedParams.getContentVersion();
                break;
            case "DownloadProgressParams":
                DownloadProgressParams downloadProgressParams = gson.fromJson(postNotificationRequest.getEventParams(), DownloadProgressParams.class);
                eventName = "DP " + downloadProgressParams.getContentVersion() + " " + downloadProgressParams.getMediaId() + " " + downloadProgressParams.getMediaCount() + " " + downloadProgressParams.getMediaProgress() + " " + downloadProgressParams.getGeneralProgress();
                break;
            case "DownloadFinishedParams":
                DownloadFinishedParams downloadFinishedParams = gson.fromJson(postNotificationRequest.getEventParams(), DownloadFinishedParams.class);
                eventName = "DF " + downloadFinishedParams.getContentVersion();
                break;
            case "DownloadErrorParams":
                DownloadErrorParams downloadErrorParams = gson.fromJson(postNotificationRequest.getEventParams(), DownloadErrorParams.class);
                eventName = "DE " + downloadErrorParams.getContentVersion() + " " + downloadErrorParams.getMediaId();
                break;
            case "NotContentParams":
                NotContentParams notContentParams = gson.fromJson(postNotificationRequest.getEventParams(), NotContentParams.class);
                eventName = "NC " + notContentParams.getContentVersion();
                break;
            case "InvalidTemplateParams":
                InvalidTemplateParams invalidTemplateParams = gson.fromJson(postNotificationRequest.getEventParams(), InvalidTemplateParams.class);
                eventName = "IT " + invalidTemplateParams.getContentVersion() + " " + invalidTemplateParams.getItemId() + " " + invalidTemplateParams.getTemplateId();
                break;
            case "UploadEventLogParams":
                UploadEventLogParams uploadEventLogParams = gson.fromJson(postNotificationRequest.getEventParams(), UploadEventLogParams.class);
                eventName = "UEL " + uploadEventLogParams.getLogName();
        }

        return eventName;
    }

    /**
     * Stores the request with the given state and its event date converted to milliseconds. The
     * label comes from the simple class name; for example, "a.b.DownloadErrorParams" becomes
     * "DownloadErrorParams", and a name with no dot is used whole because lastIndexOf gives -1 and
     * the substring starts at 0.
     */
    private void addNotification(PostNotificationRequest postNotificationRequest, String eventParamsClass, int state) {
        BelsanoNotification belsanoNotification;
        if (eventParamsClass != null) {
            String eventName;
            eventName = getEventName(postNotificationRequest, eventParamsClass.substring(eventParamsClass.lastIndexOf('.') + 1));

            belsanoNotification = new BelsanoNotification(
                    postNotificationRequest.getNotificationId(), postNotificationRequest.getEventId(),
                    postNotificationRequest.getEventParams(), state, DateTimeTool.timeInMilliseconds(postNotificationRequest.getEventDate()), eventName);
        } else {
            // Without a params class, the label is an empty string and not null.
            belsanoNotification = new BelsanoNotification(
                    postNotificationRequest.getNotificationId(), postNotificationRequest.getEventId(),
                    postNotificationRequest.getEventParams(), state, DateTimeTool.timeInMilliseconds(postNotificationRequest.getEventDate()), "");
        }

        daNotification.insertNotification(belsanoNotification);
    }

    /**
     * Only synced rows can expire; unsynced rows are kept at any age so they can still be sent.
     */
    void deleteExpiredNotifications() {
        List<BelsanoNotification> belsanoNotificationList = daNotification.getAllNotifications();
        ArrayList<String> notificationsToRemove = new ArrayList<>();
        DateTime today = new DateTime();

        for (int i = 0; i < belsanoNotificationList.size(); i++) {
            if (belsanoNotificationList.get(i).getState() == BelsanoNotificationAttributes.stateSync) {
                // The stored time is formatted to text and parsed back into a Joda DateTime for
                // the day count.
                DateTime eventDate = DateTime.parse(
                        DateTimeTool.dateTime(belsanoNotificationList.get(i).getEventDate()));
                // An event 15 or more days before now is removed, for example one from 20 days
                // ago; one from 14 days ago is kept.
                if (DateTimeTool.daysBetween(eventDate, today) >= 15) {
                    notificationsToRemove.add(belsanoNotificationList.get(i).getNotificationId());
                }
            }
        }
        if (!notificationsToRemove.isEmpty()) {
            String[] notificationsToRemoveArray;
            notificationsToRemoveArray = new String[notificationsToRemove.size()];
            for (int i = 0; i < notificationsToRemoveArray.length; i++) {
                notificationsToRemoveArray[i] = notificationsToRemove.get(i);
            }
            // All expired ids are deleted in one batch call, and the call is skipped when none
            // qualify.
            daNotification.deleteBatchNotification(notificationsToRemoveArray);
        }
    }
}
