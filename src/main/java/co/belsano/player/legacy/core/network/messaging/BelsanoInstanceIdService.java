/*
 * Firebase messaging service whose new-token callback only passes the token to the base
 * implementation.
 */
package co.belsano.player.legacy.core.network.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;

public class BelsanoInstanceIdService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
