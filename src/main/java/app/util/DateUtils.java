/*
 * Tells whether a millisecond timestamp falls on the current calendar day, in the default time
 * zone.
 */
package app.util;

import java.util.Calendar;

public class DateUtils {
    public static boolean isToday(long when){
        boolean sameDay=false;
        long elapsed=System.currentTimeMillis()-when;
        // Requires less than 24 hours elapsed and an equal DAY_OF_YEAR. For example, 23:00
        // yesterday checked at 01:00 gives false.
        if(elapsed< 24 * 60 * 60 * 1000){
            Calendar now= Calendar.getInstance();
            Calendar then= Calendar.getInstance();
            then.setTimeInMillis(when);
            if(now.get(Calendar.DAY_OF_YEAR)==then.get(Calendar.DAY_OF_YEAR))
            sameDay=true;
        }
        return  sameDay;
    }
}
