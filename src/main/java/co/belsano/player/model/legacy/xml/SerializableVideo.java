/*
 * Binds one video element to a media reference, geometry, an action string and playback settings.
 * The same type is used in the template's videos list and inside a video slider's videos list.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "video", strict = false)
public class SerializableVideo implements Serializable {


  public SerializableVideo() {

  }

  @Attribute(name = "id", required = false)
  public String Id;

  @Attribute(name = "mediaid", required = false)
  public String MediaId;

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
   * Action is raw text and is null when absent.
   */
  @Attribute(name = "action", required = false)
  public String Action;

  // If true then video starting over
  @Attribute(name = "loop", required = false)
  public boolean Loop;

  // Video starting position
  @Attribute(name = "start", required = false)
  public int Start;

  // Video end position
  @Attribute(name = "end", required = false)
  public int End;

  /**
   * Volume, like Start and End above, is an int that reads as 0 when missing, so an absent end
   * equals end="0".
   */
  @Attribute(name = "volume", required = false)
  public int Volume;

  /**
   * Stretch stays as unparsed text.
   */
  @Attribute(name = "stretch", required = false)
  public String Stretch;

}
