/*
 * Counts down on a button, writing the rounded remaining seconds from TimeCount.seconds with an
 * "s" suffix. It hands the finish to the listener.
 */
package com.beltalia.momo.common.tools.time;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码按钮倒计时: 每跳显示 "59s"，结束时通知 listener(由它恢复按钮)
 */
public class TimeCode extends CountDownTimer {
    private final Button button;
    private final TimeCountListener listener;

    public TimeCode(String tag, long millisInFuture, long countDownInterval, Button button, TimeCountListener listener) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // For example, 58400 ms left shows "58s".
        button.setText(TimeCount.seconds(millisUntilFinished) + "s");
    }

    @Override
    public void onFinish() {
        // The listener is called without a null check, so it must be given.
        listener.onListenerFinish();
    }
}
