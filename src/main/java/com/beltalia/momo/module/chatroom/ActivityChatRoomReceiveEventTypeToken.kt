package com.beltalia.momo.module.chatroom

import com.google.gson.reflect.TypeToken
import com.beltalia.momo.entity.SendBarrageBean

/**
 * Subclassing keeps SendBarrageBean as the generic type Gson deserializes into.
 */
class ActivityChatRoomReceiveEventTypeToken : TypeToken<SendBarrageBean>() {
}
