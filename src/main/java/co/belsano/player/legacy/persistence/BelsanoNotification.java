/*
 * Value object for one Notification row. DaNotification builds it from cursor columns and reads
 * its getters when inserting.
 */
package co.belsano.player.legacy.persistence;

/**
 * One row of the Notification table. state holds stateNoSync or stateSync from
 * BelsanoNotificationAttributes. It has no setter, so it is fixed once the object is constructed.
 */
public class BelsanoNotification {

    private String notificationId;
    private String eventId;
    private String eventParams;
    /**
     * Compared in daysBetween against a cutoff built by adding milliseconds.
     */
    private long eventDate;
    private int state;
    private String eventName;

    /**
     * Takes state before eventDate, the reverse of the field order, so callers must keep the
     * argument order straight.
     */
    public BelsanoNotification(String notificationId, String eventId, String eventParams, int state, long eventDate, String eventName){

        this.notificationId = notificationId;
        this.eventId = eventId;
        this.eventParams = eventParams;
        this.eventDate = eventDate;
        this.state = state;
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getState() {
        return state;
    }

    public long getEventDate() {
        return eventDate;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventParams() {
        return eventParams;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setEventDate(long eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventParams(String eventParams) {
        this.eventParams = eventParams;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

}
