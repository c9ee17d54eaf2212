/*
 * Extends the inherited token with a message queue name and media storage details. Each value is a
 * string, held in a capitalised private field and reached only through its getter and setter.
 */
package co.belsano.player.legacy.core.network.ws;

public class AuthenticateResponse extends BaseResponse {
	
	private String MessageQueue;
	
	/**
	 * The four media values describe where media lives and how to reach it: a bucket, a path
	 * relative to it, and a user name and password.
	 */
	private String MediaBucket;
	private String MediaRelativePath;
	private String MediaUser;
	private String MediaPassword;
			
	public String getMessageQueue() {
		return MessageQueue;
	}

	public void setMessageQueue(String messageQueue) {
		MessageQueue = messageQueue;
	}

	public String getMediaBucket() {
		return MediaBucket;
	}

	public void setMediaBucket(String mediaBucket) {
		MediaBucket = mediaBucket;
	}

	public String getMediaRelativePath() {
		return MediaRelativePath;
	}

	public void setMediaRelativePath(String mediaRelativePath) {
		MediaRelativePath = mediaRelativePath;
	}

	public String getMediaUser() {
		return MediaUser;
	}

	public void setMediaUser(String mediaUser) {
		MediaUser = mediaUser;
	}

	public String getMediaPassword() {
		return MediaPassword;
	}

	public void setMediaPassword(String mediaPassword) {
		MediaPassword = mediaPassword;
	}	
}
