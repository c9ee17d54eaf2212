/*
 * Holds an integer item id, initialised to 0, read through a getter.
 */
package co.belsano.player.legacy.core.network.ws;

public class GoToParams {

	private int itemId = 0;
	
	public int getItemId() {
		return itemId;
	}
	public void setItemId(int itemId) {
	}
	
	
}
