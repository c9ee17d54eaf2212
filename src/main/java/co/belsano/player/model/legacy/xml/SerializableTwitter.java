/*
 * Binds one twitter element from the template's twitters list: geometry, rotation and update
 * timing, a tweet count, four credential strings, an account name and font styling. Absent numeric
 * attributes, including tweets, read as 0, and absent string attributes leave null.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "twitter", strict = false)
public class SerializableTwitter implements Serializable {
	

	public SerializableTwitter() {

	}

	@Attribute(name = "id", required = false)
	public String Id;

	@Attribute(name = "x", required = false)
	public int x;

	@Attribute(name = "y", required = false)
	public int y;

	/**
	 * Width and Height are ints that give 0 when absent.
	 */
	@Attribute(name = "width", required = false)
	public int Width;

	@Attribute(name = "height", required = false)
	public int Height;

	// zindex value (type integer)
	@Attribute(name = "zindex", required = false)
	public int ZIndex;

	// Rotation period (Type: integer)
	@Attribute(name = "rotationperiod", required = false)
	public int RotationPeriod;

	// Update period (Type: integer)
	@Attribute(name = "updateperiod", required = false)
	public int UpdatePeriod;

	// Rotation direction
	@Attribute(name = "rotationdirection", required = false)
	public String Direction;

	// Tweets number
	@Attribute(name = "tweets", required = false)
	public int TweetsNumber;

	// Api key
	@Attribute(name = "apikey", required = false)
	public String Apikey;

	// Api secret key
	@Attribute(name = "apisecretkey", required = false)
	public String ApiSecretKey;

	// Access token
	@Attribute(name = "accesstoken", required = false)
	public String AccessToken;

	// Access token secret
	@Attribute(name = "accesstokensecret", required = false)
	public String AccessTokenSecret;

	// AcountName
	@Attribute(name = "account", required = false)
	public String AcountName;

	/**
	 * Font styling follows: FontSize is a double, Bold and Italic default to false, and the
	 * fontcolor attribute fills the field named Foreground.
	 */
	@Attribute(name = "fontsize", required = false)
	public double FontSize;

	@Attribute(name = "bold", required = false)
	public boolean Bold;

	@Attribute(name = "italic", required = false)
	public boolean Italic;

	@Attribute(name = "fontcolor", required = false)
	public String Foreground;

	@Attribute(name = "fontfamily", required = false)
	public String FontFamily;

	@Attribute(name = "background", required = false)
	public String Background;

}
