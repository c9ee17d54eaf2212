/*
 * Binds one slider element. Its attributes configure the slider box, and its images wrapper holds
 * SerializableImage children.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "slider", strict = false)
public class SerializableImageSlider implements Serializable {

    public SerializableImageSlider() {

    }

    /**
     * This is a non-inline list: Simple XML expects a wrapper element named images inside slider,
     * with one child per image. If the wrapper is absent, the list stays null rather than empty.
     */
    @ElementList(name = "images", required = false)
    public List<SerializableImage> Images;

    @Attribute(name = "id", required = false)
    public String Id;

    /**
     * An absent period reads as 0.
     */
    @Attribute(name = "period", required = false)
    public int Period;

    // Transition effect
    @Attribute(name = "effect", required = false)
    public String Effect;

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
     * Background and Stretch are plain text and are null when absent.
     */
    @Attribute(name = "background", required = false)
    public String Background;

    @Attribute(name = "stretch", required = false)
    public String Stretch;

}
