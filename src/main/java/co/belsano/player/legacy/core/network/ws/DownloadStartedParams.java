/*
 * Carries only a content version string, the same shape as DownloadFinishedParams.
 */
package co.belsano.player.legacy.core.network.ws;

public class DownloadStartedParams {
	
	private String ContentVersion;

	public String getContentVersion() {
		return ContentVersion;
	}

	public void setContentVersion(String contentVersion) {
		ContentVersion = contentVersion;
	}	

}
