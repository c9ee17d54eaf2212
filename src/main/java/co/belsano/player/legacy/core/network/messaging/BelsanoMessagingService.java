/*
 * Firebase messaging service whose handlers for received and deleted messages have empty bodies,
 * so neither event does anything here.
 */
package co.belsano.player.legacy.core.network.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class BelsanoMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void onDeletedMessages() {

    }
}
