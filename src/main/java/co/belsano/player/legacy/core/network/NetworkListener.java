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
 * Network events sent to the player. Some parameter names don't match their types, so go by the
 * type.
 */
public interface NetworkListener {


    /**
     * Despite its name, errorMessage is a Boolean.
     */
    void onHardwareRotationCheck(Boolean errorMessage);
    void onGetGlobalVariablesContentManager();
    void onRegistration();
    void onAutoRegistrationPending(String message);
    void onAutoRegistrationFailed(int stateCode);
    void onAuthenticated();
    void onLastNetworkActivityValue(Date value);
    void onInternetConnected();
    void onInternetFailed();

    // Change channel events
    void onChannelChanged();
    /**
     * Despite its name, stateCode is a ContentVersion.
     */
    void onAudioChannelChanged(ContentVersion stateCode);

    void onDataTicketUpdate(Ticket ticket);
    void onScreenshotRequest(String id, Message message, int startAt, int startMode);

    // General events
    void onDataTicketUpdateList(ArrayList<Ticket> ticketList);

    // Content cache events
    void onChannelContentUpdated(Channel channel);
    void onAudioChannelContentUpdated(AudioChannel audioChannel);

    // Registration events
    void onRegistrationFailed(String errorMessage);

    void onAngleChanged();
    void onBackgroundMediaChange();
    void onGoTo(int position);
    void onSyncMessage(SyncMessage syncMessage);
    void onNetworkDelay(long networkDelay);
    void showMessageRequest(String syncMessage);
    void clearDatabase();
    void onFindDevice(int state);
    void onDownloadScheduleEnabled();
}
