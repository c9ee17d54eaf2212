package co.belsano.player.ui.legacy.main;

import android.view.View;

import co.belsano.player.model.legacy.content.Item;

/**
 * Contract for an item view that reacts to clicks on itself and on its numbered control action
 * buttons.
 */
public interface IAxInteractiveItem {

    void getView(View view);

    boolean isInteractiveChannel();

    Item getMenuItem();

    /**
     * Used to click the main view.
     */
    void onViewClick();

    /**
     * Used to trigger a control action button.
     *
     * @param controlId The id of the control.
     * @param itemId    The id of the item that shows it.
     * @param action    The action associated with the control.
     */
    void onControlActionClick(String controlId, int itemId, String action);
}
