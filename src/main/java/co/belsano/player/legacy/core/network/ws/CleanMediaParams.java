/*
 * Carries multimedia ids as one string, so splitting it into separate ids is up to whoever builds
 * or reads it.
 */
package co.belsano.player.legacy.core.network.ws;

public class CleanMediaParams  {
	
	private String multimediaIds;

	public String getMultimediaIds() {
		return multimediaIds;
	}

	public void setMultimediaIds(String multimediaIds) {
		this.multimediaIds = multimediaIds;
	}
}
