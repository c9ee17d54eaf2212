package co.belsano.player.legacy.core.network.ws;

/**
 * Bean with the update settings data coming from web service calls
 *
 */
public class UpdateSettingsParams {
    private String SettingsVersion;
    /**
     * Settings is a public field without accessors, unlike SettingsVersion.
     */
    public Settings Settings;

    public String getSettingsVersion() {
        return SettingsVersion;
    }

    public void setSettingsVersion(String settingsVersion) {
        SettingsVersion = settingsVersion;
    }
}
