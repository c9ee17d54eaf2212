/*
 * Binds one youtubevideo element from the template's youtubevideos list to a URL, integer geometry
 * and an integer volume.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "youtubevideo", strict = false)
public class SerializableYoutube implements Serializable {
	

	public SerializableYoutube() {

	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "url", required = false)
	public String Url;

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

	/**
	 * An absent volume reads as 0, the same as an explicit zero.
	 */
	@Attribute(name = "volume", required = false)
	public int Volume;
}
