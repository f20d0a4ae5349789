/*
 * Keeps mutable room settings and two change flags as process-wide companion statics.
 */
package com.beltalia.momo.module.chatroom

class RoomConfig {
    companion object{
        var ROOM_AN=""  //房间暗号
        var ROOM_NOTICE=""//房间公告
        var IS_CHANGE=false
        var NOTICES_IS_CHANGE=false
    }
}
