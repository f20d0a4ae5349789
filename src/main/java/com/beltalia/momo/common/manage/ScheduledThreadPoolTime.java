package com.beltalia.momo.common.manage;

import com.beltalia.momo.common.interfaces.ThredPoolTimeListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPoolTime {

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * startDate is the initial delay and time the period, both in seconds; every call shuts down
     * the pool of the call before and creates its own four-thread pool.
     */
    public void setData(long startDate, long time, ThredPoolTimeListener threadPoolTimeListener) {
        if (scheduledExecutorService != null) scheduledExecutorService.shutdownNow();
        scheduledExecutorService = Executors.newScheduledThreadPool(4);  //内部包含四个线程
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                threadPoolTimeListener.Listener();
            }
        },startDate,time, TimeUnit.SECONDS);  //延迟与周期单位为秒

    }
}
