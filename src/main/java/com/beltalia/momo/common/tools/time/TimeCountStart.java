/*
 * Counts down on a splash-style label, writing the rounded seconds followed by a skip label, and
 * calls the listener at the end.
 */
package com.beltalia.momo.common.tools.time;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 启动页倒计时: 每跳显示 "3 跳过"，结束时通知 listener
 */
public class TimeCountStart extends CountDownTimer {
    private final TextView tv;
    private final TimeCountListener listener;

    public TimeCountStart(String tag, long millisInFuture, long countDownInterval, TextView tv, TimeCountListener listener) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 2600 ms left shows "3 跳过". The TextView must not be null.
        tv.setText(TimeCount.seconds(millisUntilFinished) + " 跳过");
    }

    @Override
    public void onFinish() {
        // Called without a null check, so a listener is required.
        listener.onListenerFinish();
    }
}
