/*
 * Plain data holder for the playback position. ServerSyncWebSocket sends it as JSON after ID "0",
 * and ClientSyncWebSocket rebuilds it with Gson. The field names are therefore the JSON keys and
 * must match on both ends. All five values are ints.
 */
package co.belsano.player.legacy.core.network.webSockets;

public class SyncMessage {
    /**
     * Prefix before '|' that routes a frame to the sync handler; it must differ from
     * PingMessage.ID.
     */
    public final static String ID = "0";

    private int actualIndex;
    private int time;
    private int duration;
    private int totalChannelDuration;
    private int actualChannelDuration;

    /**
     * The parameter order is actualIndex, duration, time, with duration before time unlike the
     * field order, so swapped arguments still compile.
     */
    public SyncMessage(int actualIndex, int duration, int time, int totalChannelDuration, int actualChannelDuration) {
        this.actualIndex = actualIndex;
        this.time = time;
        this.duration = duration;
        this.totalChannelDuration = totalChannelDuration;
        this.actualChannelDuration = actualChannelDuration;
    }

    /**
     * Lets Gson create an instance before it fills the fields from JSON.
     */
    public SyncMessage() {}

    public int getActualIndex() {
        return actualIndex;
    }

    public void setActualIndex(int actualIndex) {
        this.actualIndex = actualIndex;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTotalChannelDuration() {
        return totalChannelDuration;
    }

    public void setTotalChannelDuration(int totalChannelDuration) {
        this.totalChannelDuration = totalChannelDuration;
    }

    public int getActualChannelDuration() {
        return actualChannelDuration;
    }

    public void setActualChannelDuration(int actualChannelDuration) {
        this.actualChannelDuration = actualChannelDuration;
    }
}
