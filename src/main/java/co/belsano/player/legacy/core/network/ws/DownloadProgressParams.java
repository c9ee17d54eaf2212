/*
 * Reports download progress for one content version: the current media item by index out of a
 * count, its id and name, its own progress and the overall progress. Every value is a plain field
 * with a getter and setter, so keeping them consistent with each other is up to the code that
 * fills them.
 */
package co.belsano.player.legacy.core.network.ws;

public class DownloadProgressParams {
	
	private String ContentVersion;
	/**
	 * Index and count are separate ints with nothing tying them together, so neither bounds the
	 * other here and both read 0 when unset.
	 */
	private int MediaIndex;
	private int MediaCount;
	/**
	 * Neither progress value has a range enforced by this class; their scale is whatever the code
	 * that sets them uses.
	 */
	private double MediaProgress;
	private String MediaId;
	private double GeneralProgress;
	private String MediaName;
	
	public String getMediaName() {
		return MediaName;
	}
	
	public void setMediaName(String mediaName) {
		MediaName = mediaName;
	}
	
	public String getContentVersion() {
		return ContentVersion;
	}
	public void setContentVersion(String contentVersion) {
		ContentVersion = contentVersion;
	}
	public int getMediaIndex() {
		return MediaIndex;
	}
	public void setMediaIndex(int mediaIndex) {
		MediaIndex = mediaIndex;
	}
	public int getMediaCount() {
		return MediaCount;
	}
	public void setMediaCount(int mediaCount) {
		MediaCount = mediaCount;
	}
	public double getMediaProgress() {
		return MediaProgress;
	}
	public void setMediaProgress(double mediaProgress) {
		MediaProgress = mediaProgress;
	}
	public String getMediaId() {
		return MediaId;
	}
	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	public double getGeneralProgress() {
		return GeneralProgress;
	}
	public void setGeneralProgress(double generalProgress) {
		GeneralProgress = generalProgress;
	}
			
}
