package co.belsano.player.legacy.core.utilities.json;

/**
 * libGDX's reflective JSON reader and writer (com.badlogic.gdx.utils.Json), taking this package's
 * OutputType.
 */
public class Json extends com.badlogic.gdx.utils.Json {

    public Json() {
        super();
    }

    public void setOutputType(OutputType outputType) {
        super.setOutputType(outputType.toGdx());
    }
}
