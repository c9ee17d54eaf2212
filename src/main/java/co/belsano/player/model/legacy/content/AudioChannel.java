/*
 * Serializable audio channel holding its media resources, all audio items, and a separate list of
 * complete items. getActiveItems filters the items on their Active flag, and the getTotal methods
 * format a count followed by one line per item for the full, active or complete list.
 */
package co.belsano.player.model.legacy.content;

import co.belsano.player.model.legacy.media.MediaResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioChannel implements Serializable {

	public int PublicId;
	public int AudioChannelId;
	public String Name;
	public int Volume;

	private List<MediaResource> MediaList = new ArrayList<MediaResource>();
	private List<AudioItem> AudioItems = new ArrayList<AudioItem>();
	private List<AudioItem> completeItems = new ArrayList<AudioItem>();

    /**
     * This getter and the other list getters return the stored lists themselves, so callers that
     * modify them change the channel.
     */
    public List<MediaResource> getMediaList(){
		return this.MediaList;
	}

	public void addCompleteItem(AudioItem item){
		this.completeItems.add(item);
	}

	public List<AudioItem> getActiveItems(){
		List<AudioItem> activeItems = new ArrayList<AudioItem>();
		if(this.AudioItems != null){
			for(AudioItem i : this.AudioItems){
				if(i.Active)
					activeItems.add(i); 
			}
		}
		return activeItems;
	}
	
	public void addItem(AudioItem item){
		this.AudioItems.add(item);
	}
	
	public List<AudioItem> getAudioItems(){
		return this.AudioItems;
	}

	public List<AudioItem> getCompleteItems(){
		return this.completeItems;
	}

	public String getTotalItems(){
		String total_items = "";
		total_items = total_items.concat(concatIdDescription(getAudioItems()));
		return total_items;
	}

	public String getTotalActiveItems(){
		String total_active_items = "";
		total_active_items = total_active_items.concat(concatIdDescription(getActiveItems()));
		return total_active_items;
	}

	public String getTotalCompleteItems(){
		String total_complete_items = "";
		total_complete_items = total_complete_items.concat(concatIdDescription(getCompleteItems()));
		return total_complete_items;
	}
	
	/**
	 * Produces the count followed by one line per item, for example "2", then a line with
	 * AudioItemId 5 and its Description, then one with AudioItemId 7; an empty list gives just
	 * "0".
	 */
	private String concatIdDescription(List<AudioItem> items){
		String id_description = "";
		id_description = id_description.concat(String.valueOf(items.size()));
		for(int j=0; j<items.size(); j++){
			id_description = id_description.concat("\n  -- AudioItemId: " + items.get(j).AudioItemId + ", Description:  " + items.get(j).Description);
		}
		return id_description;
	}
}
