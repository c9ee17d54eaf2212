/*
 * Holds a CDN server URL and an authentication key as strings.
 */
package co.belsano.player.legacy.core.network.ws;

public class CdnServer {
	
	/**
	 * Each constant is the matching field name with a lowercase first letter.
	 */
	public static final String SERVER_URL = "serverUrl";
	public static final String AUTHENTICATION_KEY = "authenticationKey";
	
	private String ServerUrl;
	private String AuthenticationKey;
	
	public String getAuthenticationKey() {
		return AuthenticationKey;
	}
	public void setAuthenticationKey(String authenticationKey) {
		AuthenticationKey = authenticationKey;
	}
	public String getServerUrl() {
		return ServerUrl;
	}
	public void setServerUrl(String serverUrl) {
		ServerUrl = serverUrl;
	}
	

}
