/*
 * Base for response types that carry a Token; AuthenticateResponse, BeatResponse and
 * PostNotificationResponse extend it.
 */
package co.belsano.player.legacy.core.network.ws;

public class BaseResponse {
	
	private String Token;
	
	public String getToken() {
		return Token;
	}
	public void setToken(String token) {
		Token = token;
	}
}
