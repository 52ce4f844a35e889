/*
 * Turns millisecond timestamps into day-of-year numbers and formatted text, and parses recycle bin
 * folder names back into dates. Every call builds its own Calendar or SimpleDateFormat in the
 * default time zone.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day numbers and date texts in the local time zone.
 */
public class TimeUtils {
    /** Pattern of the recycle bin's date folders. */
    public static final String DATE_FOLDER_PATTERN = "yyyy-MM-dd";

    /**
     * Day of the year of the given time.
     */
    public static int getDayByTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_YEAR runs from 1 to 365 or 366 and restarts each January, so the last day of one
        // year gives 365 and the next day gives 1.
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    public static int getTodayDayByMs(long time) {
        return getDayByTime(time);
    }

    public static int getTodayDayInYearLocal() {
        return getDayByTime(System.currentTimeMillis());
    }

    public static String getTimeString(long time) {
        return getTimeString(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String getTimeString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /**
     * Parses a recycle bin folder name; null when it is not such a date.
     */
    public static Date getDateFromFormatString(String text) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FOLDER_PATTERN, Locale.US);
        // Strict parsing rejects a 30th of February instead of rolling it over into March.
        format.setLenient(false);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
