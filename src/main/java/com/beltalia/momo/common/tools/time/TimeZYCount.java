/*
 * Counts down inside brackets on a TextView and calls the listener when time runs out.
 */
package com.beltalia.momo.common.tools.time;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 结为挚友的应答倒计时: 每跳显示 "(59s)"，结束(超时)时通知 listener
 */
public class TimeZYCount extends CountDownTimer {
    private final TextView tv;
    private final TimeCountListener listener;

    public TimeZYCount(String tag, long millisInFuture, long countDownInterval, TextView tv, TimeCountListener listener) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 29700 ms left shows "(30s)".
        tv.setText("(" + TimeCount.seconds(millisUntilFinished) + "s)");
    }

    @Override
    public void onFinish() {
        // Called without a null check, so a listener is required.
        listener.onListenerFinish();
    }
}
