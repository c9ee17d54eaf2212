/*
 * Defines the callbacks a player implements to hear network-side events: registration and
 * authentication outcomes, connectivity changes, channel and content updates, ticket data, and
 * remote commands such as screenshots, go-to, find-device, messages and database clearing, plus
 * sync timing.
 */
package co.belsano.player.legacy.core.network;

import co.belsano.player.legacy.core.network.webSockets.SyncMessage;
import co.belsano.player.legacy.core.network.webSockets.Ticket;
import co.belsano.player.model.legacy.content.AudioChannel;
import co.belsano.player.model.legacy.content.Channel;
import co.belsano.player.shared.util.ContentVersion;

import com.amazonaws.services.sqs.model.Message;

import java.util.ArrayList;
import java.util.Date;

/**
 * Network events sent to the player.
 */
public interface NetworkListener {


    void onHardwareRotationCheck(Boolean hardwareRotation);
    void onGetGlobalVariablesContentManager();
    void onRegistration();
    /**
     * Pending registration passes a code, while failure passes an integer state code instead.
     */
    void onAutoRegistrationPending(String code);
    void onAutoRegistrationFailed(int stateCode);
    void onAuthenticated();
    void onLastNetworkActivityValue(Date value);
    void onInternetConnected();
    void onInternetFailed();

    // Change channel events
    void onChannelChanged();
    void onAudioChannelChanged(ContentVersion contentVersion);

    void onDataTicketUpdate(Ticket ticket);
    /**
     * The taskId and queue Message identify the request, and scale and quality are passed on as
     * received.
     */
    void onScreenshotRequest(String taskId, Message message, int scale, int quality);

    // General events
    void onDataTicketUpdateList(ArrayList<Ticket> ticketList);

    // Content cache events
    void onChannelContentUpdated(Channel channel);
    void onAudioChannelContentUpdated(AudioChannel audioChannel);

    // Registration events
    void onRegistrationFailed(String errorMessage);

    void onAngleChanged();
    void onBackgroundMediaChange();
    void onGoTo(int itemId);
    void onSyncMessage(SyncMessage syncMessage);
    void onNetworkDelay(long networkDelay);
    void showMessageRequest(String message);
    void clearDatabase();
    void onFindDevice(int duration);
    void onDownloadScheduleEnabled();
}
