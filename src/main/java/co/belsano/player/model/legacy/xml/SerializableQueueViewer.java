/*
 * Binds one queueviewer element to geometry, display options, buffer settings, font styling and
 * two URL fields. As the sample element below shows, every attribute arrives as text. Fields typed
 * int, boolean or double are converted on read, while modules, turns, displaytime and columnsorder
 * stay raw strings.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "queueviewer", strict = false)
public class SerializableQueueViewer implements Serializable {

	public SerializableQueueViewer() {

	}

	// <queueviewer id="1.63602249018979" zindex="1" x="0" y="0" width="1010"
	// height="480" modules="1,3,2" showmodules="true" turns="2" showturns="true"
	// displaytime="0" call_mode="false" usearkboxstyles="true" showservices="true"
	// showheaders="true" columnsorder="nt" buffersize="0" enablebuffer="false"
	// fontfamily="arial" url="" background="" />

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;

	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	@Attribute(name = "width", required = false)
	public int Width;

	@Attribute(name = "height", required = false)
	public int Height;

	@Attribute(name = "showmodules", required = false)
	public boolean showmodules;

	/**
	 * In the sample, modules="1,3,2" is kept as that exact string; no splitting happens here.
	 */
	@Attribute(name = "modules", required = false)
	public String modules;

	@Attribute(name = "showturns", required = false)
	public boolean showturns;

	/**
	 * turns is a String even though the sample gives a number, and showturns is its matching
	 * boolean.
	 */
	@Attribute(name = "turns", required = false)
	public String turns;

	/**
	 * displaytime is also text, so "0" stays the string "0" and is not converted to a number.
	 */
	@Attribute(name = "displaytime", required = false)
	public String displaytime;

	@Attribute(name = "call_mode", required = false)
	public boolean call_mode;

	@Attribute(name = "usearkboxstyles", required = false)
	public boolean usearkboxstyles;

	@Attribute(name = "showservices", required = false)
	public boolean showservices;

	@Attribute(name = "showheaders", required = false)
	public boolean showheaders;

	@Attribute(name = "columnsorder", required = false)
	public String columnsorder;

	/**
	 * buffersize is an int, so the sample's buffersize="0" and a missing attribute both give 0.
	 */
	@Attribute(name = "buffersize", required = false)
	public int buffersize;

	@Attribute(name = "enablebuffer", required = false)
	public boolean enablebuffer;

	@Attribute(name = "fontfamily", required = false)
	public String FontFamily;

	/**
	 * value, url2, italic, bold, fontsize, fontcolor, callonfullscreen and soundmediaid are not in
	 * the sample. When absent, the primitive fields read as 0 or false and the string fields as
	 * null.
	 */
	@Attribute(name = "value", required = false)
	public int value;

	@Attribute(name = "url", required = false)
	public String Url;

	@Attribute(name = "url2", required = false)
	public String Url2;

	@Attribute(name = "background", required = false)
	public String Background;

	@Attribute(name = "italic", required = false)
	public boolean Italic;

	@Attribute(name = "bold", required = false)
	public boolean Bold;

	@Attribute(name = "fontsize", required = false)
	public double FontSize;

	@Attribute(name = "fontcolor", required = false)
	public String FontColor;

	@Attribute(name = "callonfullscreen", required = false)
	public boolean callOnFullScreen;

	@Attribute(name = "soundmediaid", required = false)
	public String soundMediaId;
}
