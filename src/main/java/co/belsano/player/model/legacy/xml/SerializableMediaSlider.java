/*
 * Binds one mediaslider element: attributes for box geometry, background and stretch, plus a
 * medias wrapper of SerializableMedia children.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "mediaslider", strict = false)
public class SerializableMediaSlider implements Serializable {
	

	public SerializableMediaSlider() {

	}

	/**
	 * The field is named Media but reads the medias wrapper. An absent wrapper leaves null rather
	 * than an empty list, so iterating without a null check would throw.
	 */
	@ElementList(name = "medias", required = false)
	public List<SerializableMedia> Media;

	@Attribute(name = "id", required = false)
	public String Id;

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

	@Attribute(name = "background", required = false)
	public String Background;

	@Attribute(name = "stretch", required = false)
	public String Stretch;

}
