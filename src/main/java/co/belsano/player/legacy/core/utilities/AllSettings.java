package co.belsano.player.legacy.core.utilities;

import java.io.Serializable;

/**
 * Snapshot of every stored preference, filled by BelsanoPreferences.getAllSettings and applied by
 * setAllSettings. It is Java-serialized to the preferences file before an upgrade and read back on
 * the next start. Values are kept as the text BelsanoPreferences writes ("true"/"false", numbers
 * as strings), except the two channel ids.
 */
public class AllSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    public String BelsanoAutoUpdate;
    public String BeatTime;
    public String WebServerProtocol;
    public String WebServerUrl;
    public String WebServerPort;
    public String Name;
    public String SoftwareAngleRotation;
    public String HardwareAngleRotation;
    public String SoftwareRotation;
    public String HardwareRotation;
    public String DownloadProgressNotificationPeriod;
    public String StorageDevice;
    public String ShowNotifications;
    public String HideApp;
    public String UserEventsLogging;
    public String ContentEventsLogging;
    public String DeviceAutoRestart;
    public String DeviceAutoRestartTime;
    public String DeviceIdleTime;
    public String DeviceAutoLaunch;
    public String LockSettings;
    public String LockPassword;
    public String LockApp;
    public String AwsPassword;
    public String AwsQueue;
    public String AwsUser;
    public String ContentVersion;
    public String AudioContentVersion;
    public String DeviceKey;
    public int LastChannel;
    public int LastAudioChannel;
    public String SendRestartCompleteMessage;
    public String DevicePass;
    public String SettingsVersion;
}
