/*
 * Holds a date and time as separate integer fields plus a time zone string, and turns them into a
 * Calendar through getCalendar.
 */
package co.belsano.player.legacy.core.network.ws;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AxDateTime {
	
	private int Year;
	/**
	 * One-based month, since getCalendar subtracts one before handing it to Calendar.
	 */
	private int Month;
	private int Day;
	private int Hour;
	private int Minute;
	private int Second;
	private String TimeZone;
		
	public int getYear() {
		return Year;
	}
	public void setYear(int year) {
		Year = year;
	}
	public int getMonth() {
		return Month;
	}
	public void setMonth(int month) {
		Month = month;
	}
	public int getDay() {
		return Day;
	}
	public void setDay(int day) {
		Day = day;
	}
	public int getHour() {
		return Hour;
	}
	public void setHour(int hour) {
		Hour = hour;
	}
	public int getMinute() {
		return Minute;
	}
	public void setMinute(int minute) {
		Minute = minute;
	}
	public int getSecond() {
		return Second;
	}
	public void setSecond(int second) {
		Second = second;
	}
	
	public String getTimeZone() {
		return TimeZone;
	}
	public void setTimeZone(String timeZone) {
		TimeZone = timeZone;
	}
	
	public Calendar getCalendar() {
		
		// getInstance starts from the current instant in the default zone; the set call below
		// replaces date and time fields but leaves milliseconds as they were.
		Calendar result = GregorianCalendar.getInstance();
		// Calendar counts months from zero, so Month 1 becomes 0 (January) and Month 12 becomes
		// 11; Calendar is lenient by default, so Month 13 rolls into January of the next year.
		result.set(Year, Month - 1, Day, Hour, Minute, Second);
		return result;
	}	
}
