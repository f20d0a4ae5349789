// Stand-in for rxlife (com.github.liujingxing.rxlife:rxlife-rxjava3): Observable.life(owner) binds a
// subscription to a LifecycleOwner and disposes it when the owner reaches ON_DESTROY.
package com.rxjava.rxlife

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/**
 * This stub offers only the onNext and the onNext/onError forms of subscribe. The library's
 * ObservableLife has other forms as well, such as one that takes an Observer.
 */
fun <T : Any> Observable<T>.life(owner: LifecycleOwner): ObservableLife<T> = ObservableLife(this, owner)

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val owner: LifecycleOwner) {

    fun subscribe(onNext: Consumer<in T>): Disposable = bind { upstream.subscribe(onNext) }

    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        bind { upstream.subscribe(onNext, onError) }

    private fun bind(start: () -> Disposable): Disposable {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return Disposable.disposed()
        val d = start()
        val watch = Runnable {
            val lifecycle = owner.lifecycle
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) d.dispose()
            else if (!d.isDisposed) lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        d.dispose()
                        lifecycle.removeObserver(this)
                    }
                }
            })
        }
        // a Lifecycle takes observers on the main thread only
        if (Looper.myLooper() == Looper.getMainLooper()) watch.run() else Handler(Looper.getMainLooper()).post(watch)
        return d
    }
}
