/*
 * Plain holder of device settings. Almost every value is a string, even flags, sizes, ports and
 * times, so callers must parse values such as IsMaster or WebServerPort themselves. Only the
 * master and slave device targets, CDN server list, custom settings and download schedules are
 * typed objects. Fields are public, and unset ones stay null.
 */
package co.belsano.player.legacy.core.network.ws;

import java.util.List;

public class Settings {

    public String Name;
    /**
     * Null when absent; there is no empty-list default.
     */
    public List<DeviceTarget> SlaveDevices;
    public DeviceTarget MasterDevice;
    public String IsMaster;
    public String Width;
    public String Height;
    public String PivotX;
    public String PivotY;
    public String PortraitBackgroundMedia;
    public String LandscapeBackgroundMedia;
    public String SoftwareRotation;
    public String HardwareRotation;
    public String HardwareAngleRotation;
    public String SoftwareAngleRotation;
    public String AllowForcedDownloads;
    public String BeatTime;
    public String AutoRestart;
    public String AutoRestartTime;
    public String WebServerUrl;
    public String WebServerProtocol;
    public String WebServerPort;
    public String SynchronizationPort;
    public String UserEventsLogging;
    public String ContentEventsLogging;
    public String LockApp;
    public String HideApp;
    public String LockPassword;
    public String LockSettings;
    public String DownloadProgressNotificationPeriod;
    public String IdleTime;
    public String AutoUpdate;
    public String KeepScreenAwake;
    public String AutoLaunch;
    public String OverwriteResolution;
    public List<CdnServer> CdnServers;
    public CustomSettings CustomSettings;
    public List<DownloadSchedule> DownloadSchedules;
    public String ShowNotifications;
    public String StorageLocation;


}
