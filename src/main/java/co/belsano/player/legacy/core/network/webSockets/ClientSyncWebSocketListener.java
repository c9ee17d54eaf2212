/*
 * Receiver for ClientSyncWebSocket's decoded sync frames and ping-based delay estimates, in
 * milliseconds.
 */
package co.belsano.player.legacy.core.network.webSockets;

public interface ClientSyncWebSocketListener {
    void onSyncMessage(SyncMessage syncMessage);
    void onNetworkDelay(long delayMillis);
}
