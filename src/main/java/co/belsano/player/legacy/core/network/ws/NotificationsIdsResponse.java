/*
 * Carries a list of notification ids plus a token; it does not extend BaseResponse, so it declares
 * Token itself.
 */
package co.belsano.player.legacy.core.network.ws;

import java.util.ArrayList;

public class NotificationsIdsResponse {

	/**
	 * Typed as ArrayList rather than List, and null until set.
	 */
	private ArrayList<String> NotificationsIds;
	private String Token;

	public ArrayList<String> getNotificationsIds() {
		return NotificationsIds;
	}
	
	public void setNotificationsIds(ArrayList<String> notificationsIds) {
		NotificationsIds = notificationsIds;
	}
	
	public String getToken() {
		return Token;
	}
	
	public void setToken(String token) {
		Token = token;
	}
	  
}
