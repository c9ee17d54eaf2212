/*
 * Receives download progress text and a signal whenever a batch stops.
 */
package co.belsano.player.legacy.core.media;

public interface MediaUIListener {
    void onComplete();

    void onProgress(String stats);
}
