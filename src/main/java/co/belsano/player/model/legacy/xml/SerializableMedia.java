/*
 * Binds one media entry from a media slider's medias list to a type, a media reference or URL, and
 * integer timing and volume.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "media", strict = false)
public class SerializableMedia implements Serializable {
	
	public SerializableMedia() {
		
	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "type", required = false)
	public String Type;

	@Attribute(name = "mediaid", required = false)
	public String MediaId;

	@Attribute(name = "url", required = false)
	public String Url;

	/**
	 * Duration, Start and Volume are ints that default to 0 when absent, unlike SerializableAudio,
	 * which keeps volume and duration as text.
	 */
	@Attribute(name = "duration", required = false)
	public int Duration;


	// Transition effect
	@Attribute(name = "effect", required = false)
	public String Effect;

	@Attribute(name = "start", required = false)
	public int Start;

	@Attribute(name = "volume", required = false)
	public int Volume;

}
