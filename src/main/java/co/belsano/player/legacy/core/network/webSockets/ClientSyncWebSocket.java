/*
 * Keeps a WebSocket client connected to a sync server, decodes its text frames and passes them to
 * one listener. Frames have the form ID|json: ID "0" carries a SyncMessage and ID "1" a
 * PingMessage. While the current client is open, a timer observer sends pings, the server echoes
 * them, and onMessage turns each echo into a one-way delay estimate. connect may be called again
 * to switch servers. The webSocketClient field names the newest client, and the onOpen and onClose
 * callbacks compare themselves with it, so a replaced client neither starts nor stops the shared
 * ping timer.
 */
package co.belsano.player.legacy.core.network.webSockets;

import android.util.Log;

import co.belsano.player.legacy.core.utilities.AxTimer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Observable;
import java.util.Observer;

import org.apache.log4j.Logger;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

public class ClientSyncWebSocket {
    private WebSocketClient webSocketClient;
    private String url;
    private static Logger logger = Logger.getLogger(ClientSyncWebSocket.class);

    /**
     * Set through setListener. onMessage calls it without a null check, so a frame that arrives
     * before a listener is set throws inside the try and is only logged.
     */
    private ClientSyncWebSocketListener clientSyncWebSocketListener;
    /**
     * Shared by every client this object creates. Its observer reads webSocketClient each time it
     * is notified, so after a reconnect the pings go to the newest client.
     */
    private AxTimer pingTimer = new AxTimer(1000);

    /**
     * Starts connecting before the ping observer is added. connect() returns without waiting for
     * the handshake.
     */
    public ClientSyncWebSocket(String url) {
        connect(url);

        pingTimer.addObserver(new Observer() {
            public void update(Observable arg0, Object arg1) {
                try {
                    // Skips the ping while the socket is not open, so notifications between
                    // connections send nothing.
                    if (webSocketClient.isOpen()) {
                        PingMessage pingMessage = new PingMessage();
                        Gson gson = new GsonBuilder().create();
                        // A new PingMessage stamps originTimebase with the current time, so the
                        // echo carries this send time back.
                        webSocketClient.send(PingMessage.ID + "|" + gson.toJson(pingMessage));
                    }
                } catch (Exception e) {
                    logger.error("", e);
                }
            };
        });
    }

    /**
     * Returns false until a client has been created; after that it reflects only the newest
     * client.
     */
    public boolean isConnected() {
        if (webSocketClient != null) {
            return webSocketClient.isOpen();
        }

        return false;
    }

    public void setListener(ClientSyncWebSocketListener clientSyncMessageReceiverListener) {
        this.clientSyncWebSocketListener = clientSyncMessageReceiverListener;
    }

    public void connect(String url) {
        this.url = url;

        try {
            // Closes the previous client before replacing it. One still in its TCP connect ignores
            // close() and closes itself in onOpen.
            if (webSocketClient != null) {
                webSocketClient.close();
            }

            // An invalid URL throws here, after the old client was closed, so the field keeps that
            // previous client.
            final URI uri = new URI(url);

            webSocketClient = new WebSocketClient(uri) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    if (webSocketClient != this) {
                        close();
                        return;
                    }
                    logger.info("Slave device > Connected to " + uri);
                    // Pings begin only after a handshake succeeds on the current client.
                    pingTimer.start();
                }

                /**
                 * Identifica el tipo de mensaje recibido. Si es de tipo 'SyncMessage' (0) notifica el mensaje a sus listeners.
                 */
                @Override
                public void onMessage(String data) {
                    // Null or empty frames are ignored.
                    if (data != null && !data.equals("")) {
                        // split drops trailing empty strings, so "0|" yields one part and is
                        // ignored, and a JSON body containing '|' yields more than two parts and
                        // is ignored too.
                        String[] parts = data.split("\\|");
                        if (parts.length == 2) {
                            // Mensaje de sincronizacion
                            if (parts[0].equals(SyncMessage.ID)) {
                                try {
                                    Gson gson = new GsonBuilder().create();
                                    SyncMessage syncMessage = gson.fromJson(parts[1], SyncMessage.class);
                                    clientSyncWebSocketListener.onSyncMessage(syncMessage);
                                } catch (Exception e) {
                                    logger.error("connectWebSocket > onMessage > SyncMessage", e);
                                }
                            }
                            // Mensaje de ping
                            else if (parts[0].equals(PingMessage.ID)) {
                                try {
                                    Gson gson = new GsonBuilder().create();
                                    PingMessage pingMessage = gson.fromJson(parts[1], PingMessage.class);
                                    // Half the round trip, assuming both legs take equal time. A
                                    // ping sent at 1000 ms and echoed back at 1080 ms gives 40 ms.
                                    // Both times come from this device's clock, so the server's
                                    // clock does not matter.
                                    clientSyncWebSocketListener.onNetworkDelay((System.currentTimeMillis() - pingMessage.getOriginTimebase()) / 2);
                                } catch (Exception e) {
                                    logger.error("connectWebSocket > onMessage > PingMessage", e);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    logger.info("Slave device > Connection closed");
                    // Stops sending pings once the current connection has closed.
                    if (webSocketClient == this) {
                        pingTimer.dispose();
                    }
                }

                @Override
                public void onError(Exception ex) {
                    Log.e("ClientSyncWebSocket", "Web socket error", ex);
                }
            };

            // Must be set before connect() to take effect on the socket.
            webSocketClient.setReuseAddr(true);
            webSocketClient.connect();
        } catch (URISyntaxException e) {
            logger.error("", e);
        } catch(Exception e) {
            logger.error("", e);
        }
    }
}
