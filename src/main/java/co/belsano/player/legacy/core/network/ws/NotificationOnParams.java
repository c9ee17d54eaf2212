/*
 * Same shape as NotificationOffParams: one date string behind a getter and setter.
 */
package co.belsano.player.legacy.core.network.ws;

public class NotificationOnParams {
	
	private String Date;

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}	
}
