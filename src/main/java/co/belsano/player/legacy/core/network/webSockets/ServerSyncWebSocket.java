/*
 * Runs a WebSocket server on a given port that answers client pings and broadcasts sync state. The
 * server starts as soon as the object is built. Frames use the same ID|json form as
 * ClientSyncWebSocket. A ping with ID "1" is echoed to its sender with targetTimebase added, and
 * sendSyncMessage pushes a SyncMessage with ID "0" to every connected client. Incoming frames with
 * any other ID get no reply.
 */
package co.belsano.player.legacy.core.network.webSockets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ServerSyncWebSocket {
    private WebSocketServer webSocketServer;
    private int port;
    private static Logger logger = Logger.getLogger(ServerSyncWebSocket.class);

    public ServerSyncWebSocket(int port) {
        this.port = port;
        connectWebSocket();
    }

    private void connectWebSocket() {
        // Binds to the wildcard address on port, so clients can connect through any interface.
        webSocketServer = new WebSocketServer(new InetSocketAddress(port)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                logger.info("Peer connected: "
                        + conn.getRemoteSocketAddress());
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                try {
                    if (message != null && !message.equals("")) {
                        // Mensaje recibido de un cliente para calcular el retardo de la red
                        String[] parts = message.split("\\|");
                        // Only two-part frames with the ping ID are answered. A JSON body
                        // containing '|' splits into more parts and gets no reply.
                        if (parts.length == 2 && parts[0].equals(PingMessage.ID)) {
                            Gson gson = new GsonBuilder().create();
                            PingMessage receivedPingMessage = gson.fromJson(parts[1], PingMessage.class);
                            // originTimebase is passed back unchanged, so the client can measure
                            // its own round trip. targetTimebase records the server's receive
                            // time.
                            receivedPingMessage.setTargetTimebase(System.currentTimeMillis());
                            // Replies to the sender only, not to all clients.
                            conn.send(PingMessage.ID + "|" + gson.toJson(receivedPingMessage));
                        }
                    }
                } catch (Exception e) {
                    logger.error("connectWebSocket > onMessage > PingMessage", e);
                }
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason,
                                boolean remote) {
                logger.info("Peer disconnected: "
                        + conn.getRemoteSocketAddress());
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                logger.error("connectWebSocket > onError", ex);
            }

            @Override
            public void onStart() {
                logger.info("Master device > Web socket server started at port " + port);
            }
        };

        webSocketServer.setReuseAddr(true);
        // start() returns at once; onStart logs when the server is actually listening.
        webSocketServer.start();
    }

    public void sendSyncMessage(SyncMessage syncMessage) {
        try {
            Gson gson = new GsonBuilder().create();
            // broadcast reaches every open connection. With no clients connected, nobody receives
            // the message.
            webSocketServer.broadcast(SyncMessage.ID + "|" + gson.toJson(syncMessage));
        } catch (Exception e) {

        }
    }
}
