/*
 * Holds a single public string, mediaPlayerSize, with no accessors and no default.
 */
package co.belsano.player.legacy.core.network.ws;

public class CustomSettings {
    public String mediaPlayerSize;
}
