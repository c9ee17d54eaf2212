package co.belsano.player.legacy.core.network.ws;

/**
 * Holds the "ContentVersion" param for the UpdateContent Operation
 *
 */
public class UpdateContentParams {
    /**
     * The version is held as a String and stays null until set.
     */
    private String ContentVersion;

    public String getContentVersion() {
        return ContentVersion;
    }

    public void setContentVersion(String contentVersion) {
        ContentVersion = contentVersion;
    }
}
