/*
 * Binds one webview element from the template's webviews list to a URL, geometry, a zoom level and
 * display flags.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "webview", strict = false)
public class SerializableWebView implements Serializable {
	

	public SerializableWebView() {

	}

	@Attribute(name = "id", required = false)
	public String Id;
	
	@Attribute(name = "url", required = false)
	public String Url;
	
	@Attribute(name = "x", required = false)
	public int x;
	
	@Attribute(name = "y", required = false)
	public int y;
	
	// zindex value (type integer)
	@Attribute(name = "zindex", required = false)
	public int ZIndex;
	
	@Attribute(name = "width", required = false)
	public int Width;
	
	@Attribute(name = "height", required = false)
	public int Height;
	
	/**
	 * DesktopVersion, Transparent and ZoomControl are boxed Booleans, so an absent attribute
	 * leaves null, while ShowKeyboard is a primitive that defaults to false.
	 */
	@Attribute(name = "desktopversion", required = false)
	public Boolean DesktopVersion;
	
	@Attribute(name = "showkeyboard", required = false)
	public boolean ShowKeyboard;
	
	@Attribute(name = "istransparent", required = false)
	public Boolean Transparent;
	
	/**
	 * Zoom is an int that defaults to 0 when absent.
	 */
	@Attribute(name = "zoom", required = false)
	public int Zoom;
	
	@Attribute(name = "zoomcontrol", required = false)
	public Boolean ZoomControl;

}
