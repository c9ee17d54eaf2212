/*
 * Binds one channelcontainer element from the template's channelcontainers wrapper to an id plus
 * integer size, stacking order and position.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "channelcontainer", strict = false)
public class SerializableChannelContainer implements Serializable {
	

	public SerializableChannelContainer() {

	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "width", required = false)
	public int Width;

	@Attribute(name = "height", required = false)
	public int Height;

	/**
	 * An absent zindex reads as 0, the same as an explicit 0.
	 */
	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;

}
