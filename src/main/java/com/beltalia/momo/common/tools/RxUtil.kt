/*
 * Runs an ObservableOnSubscribe with the schedulers from SchedulerProvider and binds the
 * subscription to a LifecycleOwner through rxlife. The two shorter overloads fill a missing onNext
 * or onError with EmptyConsumer. Every call therefore ends in the four-argument version.
 */
package com.beltalia.momo.common.tools

import androidx.lifecycle.LifecycleOwner
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

object RxUtil {

    fun <T:Any> doIOSubMain(oos: ObservableOnSubscribe<T>, lo: LifecycleOwner): Disposable {
        return doIOSubMain(oos, lo, EmptyConsumer(), EmptyConsumer())

    }

    fun <T:Any> doIOSubMain(oos: ObservableOnSubscribe<T>, lo: LifecycleOwner, onNext: Consumer<in T>): Disposable {


        return  doIOSubMain(oos, lo, onNext, EmptyConsumer())

    }
    fun <T:Any> doIOSubMain(oos: ObservableOnSubscribe<T>, lo: LifecycleOwner, onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable {


        // Schedulers are composed in before life(lo), so the lifecycle binding wraps the stream
        // that already runs on those schedulers.
        return  Observable.create(oos)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(lo)
            .subscribe(onNext, onError)

    }
}
