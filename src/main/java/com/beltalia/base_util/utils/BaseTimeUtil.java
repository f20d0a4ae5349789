package com.beltalia.base_util.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BaseTimeUtil {
    /**
     * The time label above a chat message, from a timestamp in seconds: "HH:mm" today, "昨天 HH:mm"
     * yesterday, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd HH:mm" before that.
     */
    public static String getChatTimeStr(long timeStamp) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeStamp * 1000);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        String pattern;
        if (!time.before(today)) {
            pattern = "HH:mm";
        } else if (!time.before(yesterday)) {
            pattern = "'昨天' HH:mm";
        } else if (time.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(time.getTime());
    }
}
