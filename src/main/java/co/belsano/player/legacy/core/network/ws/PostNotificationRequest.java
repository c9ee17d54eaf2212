/*
 * Describes one notification to post: its id, an event id, the event's parameters and its date,
 * all as strings.
 */
package co.belsano.player.legacy.core.network.ws;

import java.io.Serializable;

/**
 * Has no serialVersionUID, so Java derives one from the class shape and changing its members can
 * stop older serialized forms from being read.
 */
public class PostNotificationRequest implements Serializable {

    public PostNotificationRequest() {
    }

	private String NotificationId;
	private String EventId;
	/**
	 * One string, so structured parameters must be turned into text before they are set.
	 */
	private String EventParams;
	private String EventDate;
		
	public String getNotificationId() {
		return NotificationId;
	}
	public void setNotificationId(String notificationId) {
		NotificationId = notificationId;
	}
	public String getEventId() {
		return EventId;
	}
	public void setEventId(String eventId) {
		EventId = eventId;
	}
	public String getEventParams() {
		return EventParams;
	}
	public void setEventParams(String eventParams) {
		EventParams = eventParams;
	}
	public String getEventDate() {
		return EventDate;
	}
	public void setEventDate(String eventDate) {
		EventDate = eventDate;
	}	
}
