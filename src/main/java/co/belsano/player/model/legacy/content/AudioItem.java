/*
 * Serializable record of one audio item; AudioItemId starts at -1 until a value is assigned, and
 * toString prints the id and description.
 */
package co.belsano.player.model.legacy.content;

import java.io.Serializable;

public class AudioItem implements Serializable{

	public String Description;
	public String Tags;
	public int AudioItemId = -1;
	public String AudioId;
	public int Duration;
	public int Volume;
	public int AudioChannelId;
	public boolean Synchronized;
	public int SyncId;
	public boolean Active;
	
	public String mediaFileName;

	@Override
	public String toString() {
		return "AudioItem Id: " + AudioItemId + " Description: " + Description;
	}

}
