/*
 * Table name, column names and state codes used to build Notification SQL in DaNotification.
 */
package co.belsano.player.legacy.persistence;

public class BelsanoNotificationAttributes {

    public static final String notificationTableName = "Notification";

    public static final String notificationId = "NotificationId";
    public static final String eventId = "EventId";
    public static final String eventParams = "EventParams";
    public static final String state = "State";
    public static final String eventDate = "EventDate";
    public static final String eventName = "EventName";

    /**
     * getUnSyncNotifications selects stateNoSync rows; updateSameEventNotifications sets rows to
     * stateSync.
     */
    public static final int stateNoSync = 0;
    public static final int stateSync = 1;
}
