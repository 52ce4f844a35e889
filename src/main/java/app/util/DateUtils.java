package app.util;

import java.util.Calendar;

public class DateUtils {
    public static boolean isToday(long when){
        boolean flag=false;
        long time=System.currentTimeMillis()-when;
        if(time< 24 * 60 * 60 * 1000){
            Calendar n= Calendar.getInstance();
            Calendar t= Calendar.getInstance();
            t.setTimeInMillis(when);
            if(n.get(Calendar.DAY_OF_YEAR)==t.get(Calendar.DAY_OF_YEAR))
            flag=true;
        }
        return  flag;
    }
}
