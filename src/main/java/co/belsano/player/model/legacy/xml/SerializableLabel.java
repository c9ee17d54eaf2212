/*
 * Binds one label element from the template's labels list. It covers the text, font styling,
 * layout, scrolling parameters and several flags.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "label", strict = false)
public class SerializableLabel implements Serializable {
	
	

	public SerializableLabel() {
		
	}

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

	/**
	 * Value holds the literal text. Reference, from the ref attribute, is a separate field, and
	 * both are null when absent.
	 */
	@Attribute(name = "value", required = false)
	public String Value;

	@Attribute(name = "ref", required = false)
	public String Reference;

	/**
	 * FontSize is a double, so a fractional size such as 12.5 parses, and an absent size gives
	 * 0.0.
	 */
	@Attribute(name = "fontsize", required = false)
	public double FontSize;

	@Attribute(name = "bold", required = false)
	public boolean Bold;

	@Attribute(name = "italic", required = false)
	public boolean Italic;

	@Attribute(name = "fontcolor", required = false)
	public String FontColor;

	@Attribute(name = "background", required = false)
	public String Background;

	// Font family.
	@Attribute(name = "fontfamily", required = false)
	public String FontFamily;

	// Text alignment.
	@Attribute(name = "textalign", required = false)
	public String TextAlign;

	/**
	 * Speed, Delay and Loops are ints that default to 0 when their attributes are missing.
	 */
	@Attribute(name = "speed", required = false)
	public int Speed;

	@Attribute(name = "delay", required = false)
	public int Delay;

	@Attribute(name = "action", required = false)
	public String Action;

	@Attribute(name = "loops", required = false)
	public int Loops;

	/**
	 * The boolean flags from here on are primitives, so each absent attribute reads as false.
	 */
	@Attribute(name = "multiline", required = false)
	public boolean MultiLine;

	@Attribute(name = "isprice", required = false)
	public boolean IsPrice;

	/**
	 * The field names switch to lower camel case here (isAnimated, rotationDirection, isRoll),
	 * while the XML names stay lowercase.
	 */
	@Attribute(name = "isanimated", required = false)
	public boolean isAnimated;

	@Attribute(name = "rotationdirection", required = false)
	public String rotationDirection;
	
	
	/**
	 * The XML attribute is named roll, while the field is isRoll.
	 */
	@Attribute(name = "roll", required = false)
	public boolean isRoll;

}
