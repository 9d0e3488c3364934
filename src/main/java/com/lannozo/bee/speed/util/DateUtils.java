package com.lannozo.bee.speed.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具, all in the device's time zone
 */
public class DateUtils {

    /**
     * @return today as "yyyy-MM-dd", the key the stored band data is filed under
     */
    public static String getCurrentDayYMD() {
        return getDayYMD(System.currentTimeMillis());
    }

    public static String getDayYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDayYMD(time1).equals(getDayYMD(time2));
    }

    /**
     * @return the millisecond time of 00:00 on the day of time
     */
    public static long get0Time(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * A duration in minutes as "H:mm", like the "8:00" sleep goal: 450 gives "7:30".
     */
    public static String hourAndMinute(int minutes) {
        return minutes / 60 + ":" + String.format(Locale.US, "%02d", minutes % 60);
    }

    /**
     * Minutes of the day as a clock label "HH:mm": 1320 gives "22:00", 60 gives "01:00".
     */
    public static String hourAndMinuteOfDay(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
