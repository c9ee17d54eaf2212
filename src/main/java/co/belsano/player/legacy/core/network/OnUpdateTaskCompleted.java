package co.belsano.player.legacy.core.network;

/**
 * updateResult is a primitive boolean, so it is never null.
 */
public interface OnUpdateTaskCompleted {
    void onUpdateTaskCompleted(boolean updateResult);
}
