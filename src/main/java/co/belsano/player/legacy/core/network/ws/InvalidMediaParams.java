/*
 * Names a media item by id alongside a content version, both as strings behind getters and
 * setters.
 */
package co.belsano.player.legacy.core.network.ws;

public class InvalidMediaParams {
	
	private String MediaId;
	private String ContentVersion;
	
	public String getMediaId() {
		return MediaId;
	}
	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	public String getContentVersion() {
		return ContentVersion;
	}
	public void setContentVersion(String contentVersion) {
		ContentVersion = contentVersion;
	}	
}
