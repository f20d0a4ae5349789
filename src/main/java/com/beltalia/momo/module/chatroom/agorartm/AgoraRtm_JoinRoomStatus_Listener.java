/*
 * Single-method callback reporting whether joining a room succeeded.
 */
package com.beltalia.momo.module.chatroom.agorartm;

public interface AgoraRtm_JoinRoomStatus_Listener {
    void finish(boolean success);
}
