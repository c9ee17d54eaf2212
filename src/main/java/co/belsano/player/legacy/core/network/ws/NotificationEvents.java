/*
 * Collects event identifier strings, grouped by comment into device, app, connection, content
 * download and firmware upgrade events.
 */
package co.belsano.player.legacy.core.network.ws;

public class NotificationEvents {
	
	// device
	public static final String NOT_ENOUGH_SPACE_IN_MEMORY = "NotEnoughSpaceInMemory";
	
	// app
	public static final String NOTIFICATION_ON = "On";
	/**
	 * On and Off are short values that, unlike most others here, differ from their constant names.
	 */
	public static final String NOTIFICATION_OFF = "Off";
	public static final String APP_START = "AppStart";
	public static final String APP_FINISH = "AppFinish";
	
	// connection
	public static final String INTERNET_UP = "InternetUp";
	public static final String INTERNET_DOWN = "InternetDown";
	
	// download content
	public static final String DOWNLOAD_FINISHED = "DownloadFinished";
	/**
	 * Values are compared as text, so strings that arrive at runtime must be checked with equals
	 * rather than ==, which compares only references.
	 */
	public static final String DOWNLOAD_PROGRESS = "DownloadProgress";
	public static final String DOWNLOAD_STARTED = "DownloadStarted";
	public static final String DOWNLOAD_ERROR = "DownloadError";
	/**
	 * Sits in the download group, though it and the next three report problems with content rather
	 * than download progress.
	 */
	public static final String NOT_CONTENT = "NotContent";	
	public static final String INVALID_TEMPLATE = "InvalidTemplate";
	public static final String INVALID_MEDIA = "InvalidMedia";
	public static final String AUDIO_ERROR = "AudioError";
	
	// update firmware
	public static final String UPGRADE_INSTALLING = "UpgradeInstalling";
	public static final String UPGRADE_DOWNLOADING = "UpgradeDownloading";
	public static final String UPGRADE_ERROR = "UpgradeError";
}
