/*
 * Same shape as CleanMediaParams: one string of multimedia ids behind a getter and setter.
 */
package co.belsano.player.legacy.core.network.ws;

public class CleanUnusedParams {
	
	private String multimediaIds;

	public String getMultimediaIds() {
		return multimediaIds;
	}

	public void setMultimediaIds(String multimediaIds) {
		this.multimediaIds = multimediaIds;
	}
}
