package co.belsano.player.legacy.core.network;

import java.util.ArrayList;

/**
 * One listener type serves both single and batch posts. NotificationManager leaves the unused
 * method empty.
 */
public interface OnNotificationCompleted {

    void onNotificationCompleted(boolean success);
    void onNotificationsCompleted(boolean success, ArrayList<String> notificationIds);
}
