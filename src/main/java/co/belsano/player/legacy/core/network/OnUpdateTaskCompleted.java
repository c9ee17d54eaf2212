/*
 * Callback that reports only whether an update task failed.
 */
package co.belsano.player.legacy.core.network;

public interface OnUpdateTaskCompleted {
    void onUpdateTaskCompleted(boolean failed);
}
