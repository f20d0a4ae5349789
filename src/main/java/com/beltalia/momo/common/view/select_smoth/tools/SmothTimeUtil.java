/*
 * Parses dates in the "yyyy-M-d" pattern and splits epoch milliseconds into year, month and day,
 * using a new default Calendar on each call.
 */
package com.beltalia.momo.common.view.select_smoth.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 日期工具: "yyyy-M-d" 转 Date, 毫秒时间取年/月(1-12)/日 */
public class SmothTimeUtil {

    /** 解析失败时为 null */
    public static Date getDateByYMD(String ymd) {
        try {
            // M and d accept one or two digits, so zero-padded and unpadded months and days both
            // parse; the parser is lenient by default.
            return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).parse(ymd);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int getYear(long millis) {
        return field(millis, Calendar.YEAR);
    }

    public static int getMonth(long millis) {
        // Calendar.MONTH counts from 0, so the first month becomes 1.
        return field(millis, Calendar.MONTH) + 1;
    }

    public static int getDay(long millis) {
        return field(millis, Calendar.DAY_OF_MONTH);
    }

    private static int field(long millis, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(field);
    }
}
