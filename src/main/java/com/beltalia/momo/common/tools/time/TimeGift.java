/*
 * Passes each tick's remaining milliseconds and the finish straight to two caller callbacks, with
 * no formatting or rounding.
 */
package com.beltalia.momo.common.tools.time;

import android.os.CountDownTimer;

/**
 * 免费礼物的倒计时: 每跳把剩余毫秒交给 tick，结束时调用 finish
 */
public class TimeGift extends CountDownTimer {
    public interface Finish {
        void onFinish();
    }

    public interface Tick {
        void onTick(long millisUntilFinished);
    }

    private final Finish finish;
    private final Tick tick;

    public TimeGift(long millisInFuture, long countDownInterval, Finish finish, Tick tick) {
        super(millisInFuture, countDownInterval);
        this.finish = finish;
        this.tick = tick;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The raw millisecond value is passed on, so any rounding is up to the callback. Both
        // callbacks must be non-null.
        tick.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        finish.onFinish();
    }
}
