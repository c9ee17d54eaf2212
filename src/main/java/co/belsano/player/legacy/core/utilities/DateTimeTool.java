package co.belsano.player.legacy.core.utilities;

import co.belsano.player.legacy.core.network.ws.DownloadSchedule;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

/**
 * Static date helpers of the legacy core.
 *
 * Event dates are ISO-8601 text, so the same text is read back by dateTime parsing here and by
 * DateTime.parse in NotificationManager.
 *
 * A download schedule is a weekly window: each day flagged "true" (Monday..Sunday) opens a window
 * that starts StartDayOffset days after that day at StartTime and stops StopDayOffset days after it
 * at StopTime ("HH:mm" or "HH:mm:ss"; empty offsets count as 0). The three range checks look at
 * the latest window, among the flagged days, whose days include today.
 */
public class DateTimeTool {

    private static final long MILLISECONDS_PER_HOUR = 60L * 60L * 1000L;
    private static final long MILLISECONDS_PER_DAY = 24L * MILLISECONDS_PER_HOUR;

    /**
     * True when today lies within the days of a window opened by a flagged day.
     */
    public static boolean timeInTheRange(DownloadSchedule schedule) {
        return currentWindow(schedule) != null;
    }

    /**
     * True when the current window has already started.
     */
    public static boolean initialTimeInRange(DownloadSchedule schedule) {
        DateTime[] window = currentWindow(schedule);
        return window != null && !DateTime.now().isBefore(window[0]);
    }

    /**
     * True when the current window has not stopped yet.
     */
    public static boolean finalTimeInRange(DownloadSchedule schedule) {
        DateTime[] window = currentWindow(schedule);
        return window != null && DateTime.now().isBefore(window[1]);
    }

    /**
     * ISO-8601 text of the instant, in the default time zone.
     */
    public static String dateTime(long milliseconds) {
        return new DateTime(milliseconds).toString();
    }

    /**
     * Milliseconds of an ISO-8601 date text. A missing or unreadable text gives the current time.
     */
    public static long timeInMilliseconds(String date) {
        try {
            return DateTime.parse(date).getMillis();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * Whole days from one date to another.
     */
    public static int daysBetween(DateTime from, DateTime to) {
        return Days.daysBetween(from, to).getDays();
    }

    /**
     * Whole days from the given instant to now.
     */
    public static long daysBetweenDates(long milliseconds) {
        return (System.currentTimeMillis() - milliseconds) / MILLISECONDS_PER_DAY;
    }

    /**
     * Whole hours from the given instant to now.
     */
    public static long hoursBetweenDates(long milliseconds) {
        return (System.currentTimeMillis() - milliseconds) / MILLISECONDS_PER_HOUR;
    }

    /**
     * Start and stop of the latest window, opened by a flagged day, whose days include today; null
     * when there is none or the schedule's times or offsets cannot be read.
     */
    private static DateTime[] currentWindow(DownloadSchedule schedule) {
        int startOffset;
        int stopOffset;
        LocalTime startTime;
        LocalTime stopTime;
        try {
            startOffset = parseOffset(schedule.getStartDayOffset());
            stopOffset = parseOffset(schedule.getStopDayOffset());
            startTime = LocalTime.parse(schedule.getStartTime());
            stopTime = LocalTime.parse(schedule.getStopTime());
        } catch (Exception e) {
            return null;
        }
        LocalDate today = LocalDate.now();
        // A window opened by a day d covers the days d + startOffset .. d + stopOffset.
        for (int back = Math.min(startOffset, stopOffset); back <= Math.max(startOffset, stopOffset); back++) {
            LocalDate openingDay = today.minusDays(back);
            if (isDayEnabled(schedule, openingDay.getDayOfWeek())) {
                return new DateTime[]{
                        openingDay.plusDays(startOffset).toDateTime(startTime),
                        openingDay.plusDays(stopOffset).toDateTime(stopTime)
                };
            }
        }
        return null;
    }

    private static int parseOffset(String offset) {
        if (offset == null || offset.trim().isEmpty()) {
            return 0;
        }
        return Integer.parseInt(offset.trim());
    }

    private static boolean isDayEnabled(DownloadSchedule schedule, int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                return Boolean.parseBoolean(schedule.getMonday());
            case 2:
                return Boolean.parseBoolean(schedule.getTuesday());
            case 3:
                return Boolean.parseBoolean(schedule.getWednesday());
            case 4:
                return Boolean.parseBoolean(schedule.getThursday());
            case 5:
                return Boolean.parseBoolean(schedule.getFriday());
            case 6:
                return Boolean.parseBoolean(schedule.getSaturday());
            default:
                return Boolean.parseBoolean(schedule.getSunday());
        }
    }
}
