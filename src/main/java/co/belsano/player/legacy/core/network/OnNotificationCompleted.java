/*
 * Callback for notification posts: a single-post result, or a batch result with the returned
 * notification ids.
 */
package co.belsano.player.legacy.core.network;

import java.util.ArrayList;

public interface OnNotificationCompleted {

    void onNotificationCompleted(boolean failed);
    void onNotificationsCompleted(boolean failed, ArrayList<String> notificationIds);
}
