package com.beltalia.momo.module.chatroom

import io.reactivex.rxjava3.functions.Consumer

internal object ActivityChatRoomSendHttpEx2:Consumer<Throwable>{
    /**
     * Consumes the error without rethrowing; the toString result is discarded.
     */
    override fun accept(e: Throwable) {
        e.toString()
    }

}
