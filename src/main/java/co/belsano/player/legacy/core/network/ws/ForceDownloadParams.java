package co.belsano.player.legacy.core.network.ws;

/**
 * Parameters of a ForceDownload task: the channel and the item whose media are to be downloaded.
 */
public class ForceDownloadParams {

	private String itemId;
	private String channelId;

	public String getItemId() {
		return itemId;
	}

	public String getChannelId() {
		return channelId;
	}
}
