/*
 * Serializable content channel holding two item lists: Items, used for playback order and
 * durations, and completeItems, used for lookups by id, the home item and playability.
 * getActiveItems keeps only items that are both Active and Play, and getTotalChannelDuration sums
 * their durations. The parent item's template supplies the channel container, and the getTotal
 * methods format item counts and descriptions.
 */
package co.belsano.player.model.legacy.content;

import co.belsano.player.model.legacy.media.MediaResource;
import co.belsano.player.model.legacy.xml.SerializableChannelContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Channel implements Serializable {

    public int ChannelId;

    public String Name;

    public int Width;

    public int Height;

    public int Volume;

    public boolean Interactive;

    public String BackgroundColor;

    public String Stretch;

    public ItemTemplate MenuTemplate;

    public ItemTemplate ParentTemplate;

    private Item parentItem;

    private Item menuItem;

    private List<Item> Items = new ArrayList<Item>();

    private List<Item> completeItems = new ArrayList<Item>();

    private List<MediaResource> MediaList = new ArrayList<MediaResource>();

    /**
     * Indexes Items, not completeItems; getInteractiveItem indexes completeItems instead.
     */
    public Item getItem(int index) {
        return this.Items.get(index);
    }

    /**
     * Searches completeItems and returns the first item with a matching id, or null when none
     * matches.
     */
    public Item getItemById(int itemId){
        for (Item itm : getCompleteItems()) {
            if (itm.ItemId == itemId) {
                return itm;
            }
        }
        return null;
    }

    public Item getInteractiveItem(int index) {
        return this.getCompleteItems().get(index);
    }

    public int getItemIndex(int itemId) {
        for (int i = 0; i < this.getItemsSize(); i++) {
            if (this.getItems().get(i).ItemId == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the id of the first Home item in completeItems, or -1 if the list is empty or has no
     * Home item.
     */
    public int getHomeItemId(){
        if(this.completeItems == null || this.completeItems.size() == 0){
            return -1;
        }
        int home_id = -1;
        for(Item i : this.completeItems){
            if(i.Home){
                return i.ItemId;
            }
        }
        return home_id;
    }

    public int getCompletedItemIndex(int itemId){
        for (int i = 0; i < this.getCompleteItems().size(); i++) {
            if(this.getCompleteItems().get(i).ItemId == itemId){
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: active-and-playing durations 10 and 30 with an inactive 20 between them give 40.
     */
    public int getTotalChannelDuration() {
        int sum = 0;
        List<Item> itemsInfo = getActiveItems();
        if (itemsInfo != null) {
            for (Item i : this.getActiveItems()) {
                sum += i.Duration;
            }
        }
        return sum;
    }

    /**
     * Sums the first index entries of Items whether active or not, so items 10, 20, 30 with index
     * 2 give 30; an index above the list size throws IndexOutOfBoundsException.
     */
    public int getPartialChannelDuration(int index) {
        int sum = 0;
        for (int i = 0; i < index; i++) {
            sum += this.Items.get(i).Duration;
        }
        return sum;
    }

    public String getTotalItems() {
        String total_items = "";
        total_items = total_items.concat(String.valueOf(this.getItems().size()));
        for (int i = 0; i < this.getItems().size(); i++) {
            total_items = total_items.concat("\n  -- ItemId: " + this.getItems().get(i).ItemId + ", Description: " + this.getItems().get(i).Description);
        }
        return total_items;
    }

    public String getTotalActiveItems() {
        String total_active_items = "";
        total_active_items = total_active_items.concat(String.valueOf(this.getActiveItems().size()));
        for (int i = 0; i < this.getActiveItems().size(); i++) {
            total_active_items = total_active_items.concat("\n  -- ItemId: " + this.getActiveItems().get(i).ItemId + ", Description: " + this.getActiveItems().get(i).Description);
        }
        return total_active_items;
    }

    public String getTotalCompleteItems() {
        String total_complete_items = "";
        total_complete_items = total_complete_items.concat(String.valueOf(this.getCompleteItems().size()));
        for (int i = 0; i < this.getCompleteItems().size(); i++) {
            total_complete_items = total_complete_items.concat("\n  -- ItemId: " + this.getCompleteItems().get(i).ItemId + ", Description: " + this.getCompleteItems().get(i).Description);
        }
        return total_complete_items;
    }

    /**
     * Returns the first channel container of the parent item's parsed template, or null when there
     * is no parent, no parsed template, or no containers.
     */
    public SerializableChannelContainer getChannelContainer() {
        if (parentItem != null && parentItem.Template.template != null && parentItem.Template.template.ChannelContainers != null && parentItem.Template.template.ChannelContainers.size() > 0) {
            return parentItem.Template.template.ChannelContainers.get(0);
        } else {
            return null;
        }
    }

    public int getItemsSize(){
        return this.Items.size();
    }

    public Item getParentItem(){
        return this.parentItem;
    }

    public Item getMenuItem(){
        return this.menuItem;
    }

    public void setMenuItem(Item menuItem) {
        this.menuItem = menuItem;
    }

    public void setParentItem(Item parentItem) {
        this.parentItem = parentItem;
    }

    public void addItem(Item item){
        this.Items.add(item);
    }

    public List<Item> getItems(){
        return this.Items;
    }

    /**
     * Builds a new list on each call, so changing the result does not change Items.
     */
    public synchronized List<Item> getActiveItems(){
        List<Item> activeItems = new ArrayList<Item>();
        if(this.Items != null){
            for(Item i : this.Items){
                if(i.Active && i.Play)
                    activeItems.add(i);
            }
        }
        return activeItems;
    }

    public void addCompleteItem(Item item){
        this.completeItems.add(item);
    }

    public List<Item> getCompleteItems(){
        return this.completeItems;
    }

    public List<MediaResource> getMediaList(){
        return MediaList;
    }

    /**
     * Returns the Play flag of the first matching item in completeItems, and false when no item
     * has that id.
     */
    public boolean itemIsPlayable(int itemId) {
        boolean isPlayable = false;

        for (Item itm : getCompleteItems()) {
            if (itm.ItemId == itemId) {
                isPlayable = itm.Play;
                break;
            }
        }
        return isPlayable;
    }

    /**
     * Checks only Items, not completeItems, for an item with the Synchronized flag.
     */
    public boolean hasSyncItems() {
        boolean has = false;
        if (this.Items != null) {
            for (Item item : this.Items) {
                if (item.Synchronized) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }
}
