/*
 * Bean with the date plus the from and to firmware versions of an installing upgrade. All are
 * plain strings that stay null until set, and no check ties the two versions together.
 */
package co.belsano.player.legacy.core.network.ws;

public class UpgradeInstallingParams {
    private String Date;
    private String ToFirmwareVersion;
    private String FromFirmwareVersion;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getToFirmwareVersion() {
        return ToFirmwareVersion;
    }

    public void setToFirmwareVersion(String toFirmwareVersion) {
        ToFirmwareVersion = toFirmwareVersion;
    }

    public String getFromFirmwareVersion() {
        return FromFirmwareVersion;
    }

    public void setFromFirmwareVersion(String fromFirmwareVersion) {
        FromFirmwareVersion = fromFirmwareVersion;
    }
}
