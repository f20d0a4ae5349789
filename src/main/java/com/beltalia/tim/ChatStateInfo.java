package com.beltalia.tim;

import com.beltalia.momo.entity.ChatRoomInfo;

/**
 * What a chat screen shows about its two sides.
 */
public class ChatStateInfo {
    /** The other side's head picture, nickname and chat room, and my own name. */
    public static class infoData {
        public String head_pic;
        public String nickname;
        public String myname;
        public ChatRoomInfo chat_room;
    }
}
