/*
 * One shared instance supplies RxJava schedulers and two transformers for Observable chains.
 * applySchedulers subscribes on the io pool and delivers results on the Android main thread.
 * schedulersServer keeps both on io, for results handled off the main thread. Apply them with
 * compose(SchedulerProvider.getInstance().applySchedulers()).
 */
package com.beltalia.momo.common.http.schedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * applySchedulers: work on io, results on the main thread; schedulersServer: both on io (子线程).
 */
public class SchedulerProvider implements BaseSchedulerProvider {
    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public Scheduler computation() {
        return Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return Schedulers.io();
    }

    @Override
    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public <T> ObservableTransformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(io()).observeOn(ui());
    }

    @Override
    public <T> ObservableTransformer<T, T> schedulersServer() {
        return observable -> observable.subscribeOn(io()).observeOn(io());
    }
}
