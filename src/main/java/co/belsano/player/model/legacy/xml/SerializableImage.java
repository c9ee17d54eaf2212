/*
 * Binds one image element, the type used both in the template's images list and inside an image
 * slider's images list.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "image", strict = false)
public class SerializableImage implements Serializable {
	
	
	public SerializableImage() {
		
	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "url", required = false)
	public String Url;

	@Attribute(name = "mediaid", required = false)
	public String MediaId;

	@Attribute(name = "action", required = false)
	public String Action;

	/**
	 * Width and Height are long here, while the other element classes use int. An absent value
	 * still gives 0.
	 */
	@Attribute(name = "width", required = false)
	public long Width;

	@Attribute(name = "height", required = false)
	public long Height;

	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;

	/**
	 * Stretch stays as raw text and is null when absent.
	 */
	@Attribute(name = "stretch", required = false)
	public String Stretch;

}
