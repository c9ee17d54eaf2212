/*
 * Receives clicks from controls: one carrying an action with ids, or a plain view click.
 */
package co.belsano.player.ui.legacy.controls;

public interface IAxControl {
	void onControlActionClick(String controlId, int itemId, String action);
	void onViewClick();
}
