/*
 * Serializable content item carrying its display, timing, sync and playback flags, a template and
 * a list of control interactions; ItemId starts at -1 until assigned, and Channel filters items on
 * Active and Play.
 */
package co.belsano.player.model.legacy.content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Item implements Serializable
{
	public int ItemId = -1;

	public String Description;

	public int Duration;

	public int Volume;

	public int Order;

	public int ChannelId;

	public boolean Home;

	public String BackgroundColor;

	public String Stretch;

	public boolean Synchronized;

	public int SyncId;

	public boolean Active;

	public boolean Play;

	public int Transition;

	public ItemTemplate Template;

	public List<ControlInteraction> Interactions = new ArrayList<ControlInteraction>();

	public String toString(){
        return "Item Id: " + this.ItemId + " Description: " + this.Description;
    }

}
