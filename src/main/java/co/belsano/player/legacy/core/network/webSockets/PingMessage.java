/*
 * Timestamp pair exchanged as JSON after ID "1". The client stamps its send time, and
 * ServerSyncWebSocket adds its own receive time before echoing the message back.
 */
package co.belsano.player.legacy.core.network.webSockets;

public class PingMessage {
    public static final String ID = "1";

    private long originTimebase;
    private long targetTimebase;

    /**
     * Stamps the send time. Gson decoding then overwrites it with the received value.
     */
    public PingMessage() {
        this.originTimebase = System.currentTimeMillis();
    }

    public long getOriginTimebase() {
        return originTimebase;
    }

    public void setOriginTimebase(long originTimebase) {
        this.originTimebase = originTimebase;
    }

    public long getTargetTimebase() {
        return targetTimebase;
    }

    public void setTargetTimebase(long targetTimebase) {
        this.targetTimebase = targetTimebase;
    }
}
