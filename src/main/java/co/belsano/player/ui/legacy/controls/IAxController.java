/*
 * Lifecycle calls a control takes: play, stop, and a final release of resources.
 */
package co.belsano.player.ui.legacy.controls;

public interface IAxController {
	void releaseResources();
	void play();
	void stop();
}
