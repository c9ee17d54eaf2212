/*
 * Bean with the date and firmware version of a downloading upgrade. Both are strings, so the date
 * keeps whatever text format it was given.
 */
package co.belsano.player.legacy.core.network.ws;

public class UpgradeDownloadingParams {
    private String Date;
    private String FirmwareVersion;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getFirmwareVersion() {
        return FirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        FirmwareVersion = firmwareVersion;
    }
}
