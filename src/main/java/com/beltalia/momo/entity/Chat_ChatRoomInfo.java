/*
 * Carries the same four string fields as ChatRoomInfo, but as a separate Serializable type.
 */
package com.beltalia.momo.entity;

import java.io.Serializable;

public class Chat_ChatRoomInfo implements Serializable{
    public String room_id;
    public String head_pic;
    public String roomNum;
    public String room_name;
}
