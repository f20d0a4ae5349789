/*
 * Counts down with CountDownTimer and writes rounded remaining seconds to an optional TextView. It
 * calls an optional listener at the end. Its seconds helper is also used by the other timers in
 * this package.
 */
package com.beltalia.momo.common.tools.time;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时: 每跳把剩余秒数写到 tv(可为空)，tag "second" 时带单位 "s"；结束时通知 listener
 */
public class TimeCount extends CountDownTimer {
    private final String tag;
    private final TextView tv;
    private final TimeCountListener listener;

    public TimeCount(String tag, long millisInFuture, long countDownInterval, TextView tv, TimeCountListener listener) {
        super(millisInFuture, countDownInterval);
        this.tag = tag;
        this.tv = tv;
        this.listener = listener;
    }

    /** 剩余毫秒折成整秒(四舍五入)，59600 -> 60 */
    static long seconds(long millisUntilFinished) {
        // Adding 500 before the integer division rounds to the nearest second: 1499 gives 1, 1500
        // gives 2.
        return (millisUntilFinished + 500) / 1000;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (tv != null) {
            long s = seconds(millisUntilFinished);
            // A null tag, or any other tag, gives the bare number, such as "7".
            tv.setText("second".equals(tag) ? s + "s" : String.valueOf(s));
        }
    }

    @Override
    public void onFinish() {
        // Unlike the other timers here, a null listener is allowed.
        if (listener != null) listener.onListenerFinish();
    }
}
