/*
 * Describes a named download window: an id, a start and stop time, one value per weekday and start
 * and stop day offsets, all kept as strings. Each string constant is the name of the field it
 * matches with a lowercase first letter, one per field, in the same order as the fields. Nothing
 * here parses or checks any value, so formats, ranges and the meaning of each weekday value rest
 * with the code that sets and reads them.
 */
package co.belsano.player.legacy.core.network.ws;

public class DownloadSchedule {
	
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String START_TIME = "startTime";
	public static final String STOP_TIME = "stopTime";
	
	/**
	 * One constant per day, Monday through Sunday, each matching the day field of the same name.
	 */
	public static final String MONDAY = "monday";
	public static final String TUESDAY = "tuesday";
	public static final String WEDNESDAY = "wednesday";
	public static final String THURSDAY = "thursday";
	public static final String FRIDAY = "friday";
	public static final String SATURDAY = "saturday";
	public static final String SUNDAY = "sunday";
	
	public static final String START_DAY_OFFSET = "startDayOffset";
	public static final String STOP_DAY_OFFSET = "stopDayOffset";
	
	private String Id;
	private String Name;
	
	/**
	 * Times are raw strings; nothing here parses them or checks that the start comes before the
	 * stop.
	 */
	private String StartTime;
	private String StopTime;
	
	/**
	 * Each weekday is a String rather than a boolean, so null, empty or unexpected text passes
	 * through unchanged and callers must decide how to read it.
	 */
	private String Monday; 
	private String Tuesday;
	private String Wednesday;
	private String Thursday;
	private String Friday;
	private String Saturday;   
	private String Sunday;
	
	/**
	 * Offsets are strings too; converting them to numbers, and handling text that is not a number,
	 * is left to callers.
	 */
	private String StartDayOffset;
	private String StopDayOffset;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getStopTime() {
		return StopTime;
	}
	public void setStopTime(String stopTime) {
		StopTime = stopTime;
	}
	public String getMonday() {
		return Monday;
	}
	public void setMonday(String monday) {
		Monday = monday;
	}
	public String getTuesday() {
		return Tuesday;
	}
	public void setTuesday(String tuesday) {
		Tuesday = tuesday;
	}
	public String getWednesday() {
		return Wednesday;
	}
	public void setWednesday(String wednesday) {
		Wednesday = wednesday;
	}
	public String getThursday() {
		return Thursday;
	}
	public void setThursday(String thursday) {
		Thursday = thursday;
	}
	public String getFriday() {
		return Friday;
	}
	public void setFriday(String friday) {
		Friday = friday;
	}
	public String getSaturday() {
		return Saturday;
	}
	public void setSaturday(String saturday) {
		Saturday = saturday;
	}
	public String getSunday() {
		return Sunday;
	}
	public void setSunday(String sunday) {
		Sunday = sunday;
	}
	public String getStartDayOffset() {
		return StartDayOffset;
	}
	public void setStartDayOffset(String startDayOffset) {
		StartDayOffset = startDayOffset;
	}
	public String getStopDayOffset() {
		return StopDayOffset;
	}
	public void setStopDayOffset(String stopDayOffset) {
		StopDayOffset = stopDayOffset;
	}   
	
}
