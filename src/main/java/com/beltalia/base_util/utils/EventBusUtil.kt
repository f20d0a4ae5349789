package com.beltalia.base_util.utils

import org.greenrobot.eventbus.EventBus

object EventBusUtil {
    @JvmStatic
    fun register(subscriber: Any) {
        EventBus.getDefault().register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    @JvmStatic
    fun sendEvent(event: EventBase<out Any?>) {
        EventBus.getDefault().post(event)
    }
}
