/*
 * Bean naming an event log and a date. Both are strings stored exactly as set, with no parsing or
 * validation.
 */
package co.belsano.player.legacy.core.network.ws;

@SuppressWarnings("unused")
public class UploadEventLogParams {

    private String LogName;
    private String Date;

    public String getLogName() {
        return LogName;
    }

    public void setLogName(String logName) {
        LogName = logName;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

}
