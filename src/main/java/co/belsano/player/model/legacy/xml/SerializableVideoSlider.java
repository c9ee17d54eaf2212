/*
 * Binds one videoslider element: a videos wrapper of SerializableVideo children, plus slider-level
 * effect, timing, volume, geometry and background.
 */
package co.belsano.player.model.legacy.xml;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "videoslider", strict = false)
public class SerializableVideoSlider implements Serializable {

    public SerializableVideoSlider() {

    }

    /**
     * This wrapper has the same name, videos, as the template's own list, but it is read here only
     * when nested inside a videoslider element. A missing wrapper leaves null.
     */
    @ElementList(name = "videos", required = false)
    public List<SerializableVideo> Videos;

    @Attribute(name = "id", required = false)
    public String Id;

    // Transition effect
    @Attribute(name = "effect", required = false)
    public String Effect;

    // Video starting position
    @Attribute(name = "start", required = false)
    public int Start;

    // Video end position
    @Attribute(name = "end", required = false)
    public int End;

    // Period
    @Attribute(name = "period", required = false)
    public int Period;

    /**
     * Start, End, Period and Volume here are slider-level ints, separate from each child video's
     * own Start, End and Volume; absent ones read as 0.
     */
    @Attribute(name = "volume", required = false)
    public int Volume;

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

    @Attribute(name = "background", required = false)
    public String Background;

}
