package com.beltalia.momo.module.chatroom

import com.beltalia.momo.module.chatroom.fragmentchatroom.gift.ChatRoomModle

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Property reference to chatRoomModle, bound to the given ActivityChatRoom instance.
 */
internal class ActivityChatRoomCheckInit1(room: ActivityChatRoom) : MutablePropertyReference0(room) {
    override fun get(): Any? {
        return (this.receiver as ActivityChatRoom).chatRoomModle
    }

    /**
     * The value is cast to ChatRoomModle, so a null or a value of another type throws.
     */
    override fun set(value: Any?) {
        (this.receiver as ActivityChatRoom).chatRoomModle = value as ChatRoomModle
    }

    override val name: String
        get() = "chatRoomModle"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ActivityChatRoom::class.java)
    }

    /**
     * JVM getter signature; it must match the getter name and return type of chatRoomModle.
     */
    override fun getSignature(): String {
        return "getChatRoomModle()Lcom/beltalia/momo/module/chatroom/fragmentchatroom/gift/ChatRoomModle;"
    }
}
