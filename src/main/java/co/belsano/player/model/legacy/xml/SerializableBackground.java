/*
 * Binds the single background child of a template, which is read into
 * SerializableTemplate.Background. It has four optional string attributes: a missing one leaves
 * null, and unknown ones are ignored because strict is false.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "background", strict = false)
public class SerializableBackground implements Serializable {
	

	public SerializableBackground() {

	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "type", required = false)
	public String Type;

	@Attribute(name = "color", required = false)
	public String Color;

	@Attribute(name = "mediaid", required = false)
	public String MediaId;

}
