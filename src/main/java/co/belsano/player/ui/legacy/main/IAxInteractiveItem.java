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
     * @param action        The action associated with the button.
     * @param buttonIndex   The index of the button.
     * @param buttonCaption The text of the button.
     */
    void onControlActionClick(String action, int buttonIndex, String buttonCaption);
}
