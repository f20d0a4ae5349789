/*
 * Countdown and calendar helpers for a ranking-refresh label. Each of the three get…Time methods
 * starts a one-second CountDownTimer for the given duration and writes the remaining time into a
 * TextView on every tick through a matching formatter. Each one then returns the running timer.
 * getDayTime and getHourTime also store a time-to-boundary value in the shared static date.
 * getNextMonday finds the Monday offset with getMondayPlus and turns the resulting day into
 * midnight milliseconds through DateToStringBeginOrEnd.
 */
package com.beltalia.momo.common.tools;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeCountUtil {

    /**
     * Written by getDayTime (ms left until midnight) and getHourTime (an hour minus the parsed
     * minute and second); each call overwrites it.
     */
    static long  date;

    /** Like getDayTime and getHourTime, returns the started timer for the screen to cancel when it leaves. */
    public static CountDownTimer getWeekTime(TextView textView, long  time) {
        CountDownTimer countDownTimer = new CountDownTimer(time , 1000) {
            @Override
            public void onTick(long millisUntilFinished) {


                // A null view just skips the update; the timer keeps running.
                if (textView != null) {
                    textView.setText(formatDuring(millisUntilFinished));
                }

            }

            @Override
            public void onFinish() {
                cancel();
            }
        };
        return countDownTimer.start();
    }

    public static CountDownTimer getDayTime(TextView textView, long  time) {
        Calendar mCalendar = Calendar.getInstance();
        String hour = "" + mCalendar.get(Calendar.HOUR_OF_DAY);
        String minute = "" + mCalendar.get(Calendar.MINUTE);
        String second = "" + mCalendar.get(Calendar.SECOND);
        int yy = Integer.parseInt(hour);
        int mm = Integer.parseInt(minute);
        int ss = Integer.parseInt(second);
        // Milliseconds left until midnight from the current clock: at 22:30:15 this is 86,400,000
        // - 79,200,000 - 1,800,000 - 15,000 = 5,385,000. The time argument, not this value, sets
        // the timer length.
        date = 24L * 60 * 60 * 1000 - yy * 60 * 60 * 1000 - mm * 60 * 1000 - ss * 1000;



        CountDownTimer mCountDownTimer = new CountDownTimer(time, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


                if (textView != null) {
                    textView.setText(forDay(millisUntilFinished));
                }

            }

            @Override
            public void onFinish() {
                cancel();
            }
        };
        return mCountDownTimer.start();
    }

    public static CountDownTimer getHourTime(TextView textView, long  time) {
        Calendar mCalendar = Calendar.getInstance();
        String minute = mCalendar.get(Calendar.MINUTE) + "";
        String second = mCalendar.get(Calendar.SECOND) + "";
        // Zero-padding keeps two digits each for the "mmss" pattern, so 5 min 7 s becomes "0507".
        if (Integer.parseInt(minute) < 10) {
            minute = "0" + minute;
        }
        if (Integer.parseInt(second) < 10) {
            second = "0" + second;
        }
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("mmss");
        long mTime = 0;
        try {
            mTime = mSimpleDateFormat.parse(minute + second).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        date = 60L * 60 * 1000 - mTime;

        CountDownTimer mCountDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (textView != null) {
                    textView.setText(forHour(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                cancel();

            }
        };
        return mCountDownTimer.start();
    }

    public static String formatDuring(long mss) {
        // Splits into days and remainders: 90,061,000 ms gives 1 day 1 h 1 min 1 s; the int
        // products here stay below the int limit.
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return "榜单刷新倒计时：" + days + " 天 " + hours + " 时 " + minutes + " 分 " + seconds + " 秒 ";

    }
    public static String forDay(long mss) {
        // Hours are not capped at 24, so 90,061,000 ms shows 25 h 1 min 1 s.
        long hours = mss / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return "榜单刷新倒计时：" + hours + " 时 " + minutes + " 分 " + seconds + " 秒 ";

    }
    public static String forHour(long mss) {
        // Whole hours are dropped: 3,725,000 ms (1 h 2 min 5 s) shows 2 min 5 s.
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        long seconds = (mss % (1000 * 60)) / 1000;
        return "榜单刷新倒计时：" + minutes + " 分 " + seconds + " 秒 ";

    }


    /**
     * 计算从给定日期到所在周周一的天数偏移<br>
     *
     * @return 到周一的天数偏移
     */
    private static int getMondayPlus(Date date) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(date);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this is 0 for Sunday; Sunday returns
        // -6, Monday 0, Wednesday 1 - 3 = -2.
        int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK) - 1;


        if (dayOfWeek == 0) {
            return -6;
        } else {
            return 1 - dayOfWeek;
        }
    }

    public static long getNextMonday(Date date) {

        int mondayPlus = getMondayPlus(date);
        GregorianCalendar currentDate = new GregorianCalendar();
        // The offset comes from the given date but is added to today's date; when date is today
        // and today is a Wednesday, this is -2 + 7 = 5 days ahead, the following Monday.
        currentDate.add(GregorianCalendar.DATE, mondayPlus + 7);
        Date monday = currentDate.getTime();
        return DateToStringBeginOrEnd(monday,true);

    }

    /**
     * 返回给定日期当天 00:00:00 的毫秒值；isBegin 为 false 时只打印当天 23:59:59 并返回 0
     *
     * @param date
     * @return
     */
    public static long DateToStringBeginOrEnd(Date date, Boolean isBegin) {
        String dateString = null;
        long milliSecond = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        Calendar dateCalendar = Calendar.getInstance();
        if (isBegin) {
            calendar.setTime(date);
            // Sets the date fields and 00:00:00 but leaves the milliseconds from getInstance();
            // formatting to seconds and parsing back drops them, so the result lands exactly on
            // midnight.
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),0,0,0);
            dateString = formatter.format(calendar.getTime());
            System.out.println(dateString);
            try {
                milliSecond = formatter.parse(dateString).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else {
            dateCalendar.setTime(date);
            calendar.set(dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH),23,59,59);
            dateString = formatter.format(calendar.getTime());
            System.out.println(dateString);
        }



        return milliSecond;
    }



}
