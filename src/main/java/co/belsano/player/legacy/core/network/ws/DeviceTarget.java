/*
 * Holds a synchronization key and a URL as strings.
 */
package co.belsano.player.legacy.core.network.ws;

public class DeviceTarget {
	
	/**
	 * Each constant is the matching field name with a lowercase first letter.
	 */
	public static final String SYNCHRONIZATION_KEY = "synchronizationKey";
	/**
	 * Differs from the Url field only in case, which Java treats as a different name.
	 */
	public static final String url = "url";
	
	private String SynchronizationKey;
	private String Url;
	
	public String getSynchronizationKey() {
		return SynchronizationKey;
	}
	public void setSynchronizationKey(String synchronizationKey) {
		SynchronizationKey = synchronizationKey;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}

}
