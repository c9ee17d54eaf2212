/*
 * Binds one RSS widget element from the template's rsslist wrapper: the feed source, geometry,
 * rotation and update timing, and separate font styling for titles and for content.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "serializableRss", strict = false)
public class SerializableRss implements Serializable {
	

	public SerializableRss() {

	}

	@Attribute(name = "id", required = false)
	public String Id;

	/**
	 * Url is plain text. Feeds and Fields below are also single unsplit strings.
	 */
	@Attribute(name = "url", required = false)
	public String Url;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;

	/**
	 * Absent size, zindex, RotationPeriod and UpdatePeriod all read as 0.
	 */
	@Attribute(name = "width", required = false)
	public int Width;

	@Attribute(name = "height", required = false)
	public int Height;

	// zindex value (type integer)
	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	// Layout
	@Attribute(name = "layout", required = false)
	public String Layout;

	// Rotation period (Type: integer)
	@Attribute(name = "rotationperiod", required = false)
	public int RotationPeriod;

	// Update period (Type: integer)
	@Attribute(name = "updateperiod", required = false)
	public int UpdatePeriod;

	// Rotation direction
	@Attribute(name = "rotationdirection", required = false)
	public String Direction;

	/**
	 * Title and content styling are parallel sets: sizes are doubles, bold and italic are booleans
	 * that default to false, and colours and font families are text.
	 */
	@Attribute(name = "titlefontsize", required = false)
	public double TitleFontSize;

	@Attribute(name = "titlebold", required = false)
	public boolean TitleBold;

	@Attribute(name = "titleitalic", required = false)
	public boolean TitleItalic;

	/**
	 * The titlefontcolor and contentfontcolor attributes fill fields named TitleForeground and
	 * ContentForeground.
	 */
	@Attribute(name = "titlefontcolor", required = false)
	public String TitleForeground;

	@Attribute(name = "titlefontfamily", required = false)
	public String TitleFontFamily;

	@Attribute(name = "contentfontsize", required = false)
	public double ContentFontSize;

	@Attribute(name = "contentbold", required = false)
	public boolean ContentBold;

	@Attribute(name = "contentitalic", required = false)
	public boolean ContentItalic;

	@Attribute(name = "contentfontcolor", required = false)
	public String ContentForeground;

	@Attribute(name = "contentfontfamily", required = false)
	public String ContentFontFamily;

	@Attribute(name = "background", required = false)
	public String Background;

	@Attribute(name = "fields", required = false)
	public String Fields;

	@Attribute(name = "feeds", required = false)
	public String Feeds;

}
