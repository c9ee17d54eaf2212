/*
 * Binds one flash element from the template's flashobjects list to a media reference, integer
 * geometry and a loop flag.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "flash", strict = false)
public class SerializableFlash implements Serializable {
	

	public SerializableFlash() {

	}

	@Attribute(name = "id", required = false)
	public String Id;

	/**
	 * This field is spelled MediaID, while sibling classes use MediaId; both read the same mediaid
	 * attribute.
	 */
	@Attribute(name = "mediaid", required = false)
	public String MediaID;

	@Attribute(name = "width", required = false)
	public int Width;

	@Attribute(name = "height", required = false)
	public int Height;

	/**
	 * Loop is a primitive boolean, so an absent loop attribute reads as false.
	 */
	@Attribute(name = "loop", required = false)
	public boolean Loop;

	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;
	
}
