/*
 * Plain bean holding a screenshot's quality and scale as ints. Both default to 0 until set, and
 * neither setter checks the range.
 */
package co.belsano.player.legacy.core.network.ws;

public class ScreenshotParams {
    @SuppressWarnings("unused")
    private int Quality;
    @SuppressWarnings("unused")
    private int Scale;

    public int getQuality() {
        return Quality;
    }

    public void setQuality(int quality) {
        Quality = quality;
    }

    public int getScale() {
        return Scale;
    }

    public void setScale(int scale) {
        Scale = scale;
    }
}
