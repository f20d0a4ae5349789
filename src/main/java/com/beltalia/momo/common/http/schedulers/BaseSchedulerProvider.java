/*
 * Declares the computation, I/O and UI schedulers, plus two generic transformers to compose into a
 * stream.
 */
package com.beltalia.momo.common.http.schedulers;

import io.reactivex.rxjava3.core.ObservableTransformer;
import io.reactivex.rxjava3.core.Scheduler;

public interface BaseSchedulerProvider {

    Scheduler computation();
    
    Scheduler io();
    
    Scheduler ui();

    <T>  ObservableTransformer<T, T> applySchedulers();
    
    <T> ObservableTransformer<T, T> schedulersServer();
}
