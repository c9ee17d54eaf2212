/*
 * Holds a device status snapshot as package-visible string fields covering network, storage,
 * memory, screen, version and power readings; only the IP has a getter and setter.
 */
package co.belsano.player.legacy.core.network;

public class DeviceSummary {
    /**
     * Field names start with a capital letter and have no access modifier, so code in this package
     * reads and writes them directly.
     */
    String NetworkInterface;
    String NetworkIp;
    String NetworkSSID;
    String NetworkMac;
    String NetworkMask;
    String NetworkDefaultGateway;
    String NetworkDns1;
    String NetworkDns2;
    String NetworkMessagingId;
    String NetworkSignalStrength;
    String InternalStorageAvailable;
    String InternalStorageTotal;
    String ExternalStorageTotal;
    String ExternalStorageAvailable;
    String TimeZone;
    String RamMemoryAvailable;
    String RamMemoryTotal;
    String ScreenIsLocked;
    String ScreenIsAwake;
    String OsVersion;
    String BelsanoLastStart;
    String BelsanoInstallation;
    String BelsanoLastUpdate;
    String BelsanoFirmwareVersion;
    String PlayerModel;
    String StateCharging;
    String SupportAutoUpdate;
    String NetworkImei;





    public String getNetworkIp()
    {
        return NetworkIp;
    }
    public void setNetworkIp(String networkIp)
    {
        NetworkIp = networkIp;
    }
}
