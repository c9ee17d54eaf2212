/*
 * Repeats Beat's four version fields and adds content, audio content, pending tasks and settings
 * to the inherited token.
 */
package co.belsano.player.legacy.core.network.ws;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeatResponse extends BaseResponse {
	
	/**
	 * Content and AudioContent start as empty structures, so they are non-null unless something
	 * assigns null; PendingTasks and Settings have no default.
	 */
	@SerializedName("Content")
	public ContentStructure Content = new ContentStructure();
	
	@SerializedName("PendingTasks")
	public List<TaskParams> PendingTasks;
	
	public Settings Settings;
	public AudioContentStructure AudioContent = new AudioContentStructure();
	public String ContentVersion;
	public String AudioContentVersion;
	public String SettingsVersion;
	public String FirmwareVersion;

}
