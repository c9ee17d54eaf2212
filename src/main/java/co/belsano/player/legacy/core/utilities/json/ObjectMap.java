package co.belsano.player.legacy.core.utilities.json;

/**
 * libGDX's unordered hash map (com.badlogic.gdx.utils.ObjectMap), which Json writes as a JSON
 * object.
 */
public class ObjectMap<K, V> extends com.badlogic.gdx.utils.ObjectMap<K, V> {

    public ObjectMap() {
        super();
    }
}
