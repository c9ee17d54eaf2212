package co.belsano.player.legacy.core.network.ws;

/**
 * Holds the "AudioContentVersion" param for the UpdateAudioContent Operation
 *
 */
public class UpdateAudioContentParams {
    /**
     * The version is held as a String and is neither parsed nor compared in this class.
     */
    private String AudioContentVersion;

    public String getAudioContentVersion() {
        return AudioContentVersion;
    }

    public void setAudioContentVersion(String audioContentVersion) {
        AudioContentVersion = audioContentVersion;
    }
}
