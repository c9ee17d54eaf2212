/*
 * Maps one audiotrack XML element to public string fields through Simple XML. Because strict is
 * false, unknown attributes or children are skipped, and an absent attribute leaves its field
 * null.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "audiotrack", strict = false)
public class SerializableAudio implements Serializable {
	
	/**
	 * Simple XML needs this no-argument constructor to create the object before it sets the
	 * fields.
	 */
	public SerializableAudio() {
		
	}

	@Attribute(name = "id", required = false)
	public String Id;

	/**
	 * Volume and Duration are read as raw text, with no numeric parsing in this class.
	 */
	@Attribute(name = "volume", required = false)
	public String Volume;

	@Attribute(name = "duration", required = false)
	public String Duration;

	@Attribute(name = "mediaid", required = false)
	public String MediaId;

	@Attribute(name = "mediapath", required = false)
	public String MediaPath;

}
