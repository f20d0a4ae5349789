package com.beltalia.momo.common.tools;

import com.beltalia.momo.common.http.schedulers.SchedulerProvider;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * 循环任务 -- 时间单位 毫秒
     * @param time
     * @return
     */
    public static Observable<Long> cdMSEC_(long time){
        return Observable.interval(time, TimeUnit.MILLISECONDS)
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }
    /**
     * 循环任务 -- 时间单位 秒
     * @param time
     * @return
     */
    public static Observable<Long> cdSEC_(long time){
        return Observable.interval(time, TimeUnit.SECONDS)
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     * 循环任务 -- 时间单位 秒  -- 子线程
     * @param time
     * @return
     */
    public static Observable<Long> cdSEC_IO(long time){
        return Observable.interval(time, TimeUnit.SECONDS)
                .compose(SchedulerProvider.getInstance().schedulersServer());
    }

    /**
     * 循环任务 -- 时间单位 分钟
     * @param time
     * @return
     */
    public static Observable<Long> cdMIN_(long time){
        return Observable.interval(time, TimeUnit.MINUTES)
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     * 循环任务 -- 时间单位 分钟 -- 子线程
     * @param time
     * @return
     */
    public static Observable<Long> cdMIN_IO(long time){
        return Observable.interval(time, TimeUnit.MINUTES)
                .compose(SchedulerProvider.getInstance().schedulersServer());
    }


    /**
     *自延迟任务 -- 秒
     * @param second
     * @return
     */
    public static Observable<Long> delaySEC(long second) {
        return Observable.timer(second, TimeUnit.SECONDS)
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     *自延迟任务 -- 秒 -- 子线程
     * @param second
     * @return
     */
    public static Observable<Long> delaySEC_IO(long second) {
        return Observable.timer(second, TimeUnit.SECONDS)
                .compose(SchedulerProvider.getInstance().schedulersServer());
    }

    /**
     *自延迟任务 -- 分钟
     * @param min
     * @return
     */
    public static Observable<Long> delayMIN_(long min) {
        return Observable.timer(min, TimeUnit.MINUTES)
                .compose(SchedulerProvider.getInstance().applySchedulers());
    }

    /**
     *自延迟任务 -- 分钟 -- 子线程
     * @param min
     * @return
     */
    public static Observable<Long> delayMIN_IO(long min) {
        return Observable.timer(min, TimeUnit.MINUTES)
                .compose(SchedulerProvider.getInstance().schedulersServer());
    }
}
