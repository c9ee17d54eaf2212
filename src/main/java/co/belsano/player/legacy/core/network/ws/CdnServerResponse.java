/*
 * Describes one media item's state on a CDN server: id, size, status text, progress and URI path.
 */
package co.belsano.player.legacy.core.network.ws;

public class CdnServerResponse {
	
	private String MediaId;
	/**
	 * Size is a primitive double and reads 0.0 when unset, while Progress is a boxed Double that
	 * stays null until assigned, so unboxing getProgress needs a null check.
	 */
	private double Size;
	private String Status;
	private Double Progress;
	private String UriPath;
	
	/**
	 * Leaves every field at its default; the second constructor sets all five at once.
	 */
	public CdnServerResponse() 
	{}
		
	public CdnServerResponse(String mediaId, double size, String status,
			Double progress, String uriPath) {
		super();
		MediaId = mediaId;
		Size = size;
		Status = status;
		Progress = progress;
		UriPath = uriPath;
	}
	public String getMediaId() {
		return MediaId;
	}
	public void setMediaId(String mediaId) {
		MediaId = mediaId;
	}
	public double getSize() {
		return Size;
	}
	public void setSize(double size) {
		Size = size;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public Double getProgress() {
		return Progress;
	}
	public void setProgress(Double progress) {
		Progress = progress;
	}
	public String getUriPath() {
		return UriPath;
	}
	public void setUriPath(String uriPath) {
		UriPath = uriPath;
	}
}
