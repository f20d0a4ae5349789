/*
 * Finish callback used by TimeCount, TimeCode, TimeCountStart and TimeZYCount.
 */
package com.beltalia.momo.common.tools.time;

/** 倒计时结束 */
public interface TimeCountListener {
    void onListenerFinish();
}
