/*
 * Binds one button element from the template's buttons list to text and integer attributes through
 * Simple XML.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "button", strict = false)
public class SerializableButton implements Serializable {
	
	public SerializableButton() {
		
	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "action", required = false)
	public String Action;

	@Attribute(name = "mediaid", required = false)
	public String MediaId;

	/**
	 * This is a second media reference, kept separately from MediaId.
	 */
	@Attribute(name = "pressedmediaid", required = false)
	public String PressedMediaId;

	/**
	 * Size, stacking order and position are ints that stay 0 when absent, so a button with no
	 * width or height has zero size in this object.
	 */
	@Attribute(name = "width", required = false)
	public int Width;

	@Attribute(name = "height", required = false)
	public int Height;

	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;
	
	@Attribute(name = "name", required = false)
	public String Name;
	
	

}
