/*
 * Runs a TimeGift countdown, storing the milliseconds left in time on each tick. When it finishes,
 * it restarts for 180 seconds while mun is below 3.
 */
package com.beltalia.momo.common.manage;

import com.beltalia.momo.common.tools.time.TimeGift;

public class GiftTime {
    public int time;
    public TimeGift timeGift;
    public int mun = 0;
    private int myTime;

    public void setTime(int time, int mun) {
        myTime = time;
        this.mun = mun;
        // Cancels any running countdown so that only one drives time and mun.
        if (timeGift != null) {
            timeGift.cancel();
            timeGift = null;
        }
        timeGift = new TimeGift(myTime, 1000, () -> {
            // restart with 3 minutes, at most 3 times
            if (this.mun < 3) {
                this.mun++;
                // Starting with mun 0 gives three restarts (mun 1, 2, 3); starting with mun 3 or
                // more gives none.
                setTime(180 * 1000, this.mun);
            }
        }, millisUntilFinished -> {
            this.time = (int) millisUntilFinished;
        });
        timeGift.start();
    }
}
