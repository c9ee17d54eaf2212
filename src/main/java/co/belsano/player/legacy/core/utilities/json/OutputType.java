package co.belsano.player.legacy.core.utilities.json;

import com.badlogic.gdx.utils.JsonWriter;

/**
 * The output styles of libGDX's JsonWriter.OutputType: json is strict JSON, javascript leaves
 * simple keys unquoted, minimal also leaves simple values unquoted.
 */
public enum OutputType {
    json(JsonWriter.OutputType.json),
    javascript(JsonWriter.OutputType.javascript),
    minimal(JsonWriter.OutputType.minimal);

    private final JsonWriter.OutputType gdxOutputType;

    OutputType(JsonWriter.OutputType gdxOutputType) {
        this.gdxOutputType = gdxOutputType;
    }

    JsonWriter.OutputType toGdx() {
        return gdxOutputType;
    }
}
