/*
 * Bean with the date, firmware version and message describing an upgrade error. All three are
 * strings held as given, and they stay null until set.
 */
package co.belsano.player.legacy.core.network.ws;

public class UpgradeErrorParams {
    private String Date;
    private String FirmwareVersion;
    private String Message;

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

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
