/*
 * Applies incoming MQTT room messages to a RoomData and then works out the current user's
 * mic-queue status and role for the chat room fragment. setData changes roomData in place
 * according to the message type and fills the passed GongpinDanBean. formatting reads the
 * fragment's roomData and writes maiStatus, userType and isHome back onto the fragment. formatting
 * reads the same chat_info, wait_list, row_wheat_list and power_user_list that setData replaces,
 * so a message shows up in its result only after setData has applied it to the RoomData the
 * fragment holds.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.tools.mqtt.GongpinDanBean
import com.beltalia.momo.common.tools.mqtt.MqttData
import com.beltalia.momo.entity.RoomData

object DataProcessing {

    /**
     * dan.send is set to true first, and only type "5" sets it back to false. A type outside "1"
     * to "5" leaves roomData untouched but still leaves send true.
     */
    fun setData(roomData: RoomData, data: MqttData, dan: GongpinDanBean) {
        dan.send = true
        when (data.data.type) {
            "1" -> { // 更新房间信息
                // Type "1" merges one field at a time. A null field in the message keeps the
                // current value, so partial updates work, but a message can never clear a field to
                // null.
                if (data.data.chat_info.room_id != null) roomData.room_main_info.chat_info.room_id = data.data.chat_info.room_id
                if (data.data.chat_info.owner != null) roomData.room_main_info.chat_info.owner = data.data.chat_info.owner
                if (data.data.chat_info.permission != null) roomData.room_main_info.chat_info.permission = data.data.chat_info.permission
                if (data.data.chat_info.room_img != null) roomData.room_main_info.chat_info.room_img = data.data.chat_info.room_img
                if (data.data.chat_info.room_name != null) roomData.room_main_info.chat_info.room_name = data.data.chat_info.room_name
                if (data.data.chat_info.cat_name != null) roomData.room_main_info.chat_info.cat_name = data.data.chat_info.cat_name
                if (data.data.chat_info.room_number != null) roomData.room_main_info.chat_info.room_number = data.data.chat_info.room_number
                if (data.data.chat_info.status != null) roomData.room_main_info.chat_info.status = data.data.chat_info.status
                if (data.data.chat_info.announcement != null) roomData.room_main_info.chat_info.announcement = data.data.chat_info.announcement
                if (data.data.chat_info.notice != null) roomData.room_main_info.chat_info.notice = data.data.chat_info.notice
                if (data.data.chat_info.back_image != null) roomData.room_main_info.chat_info.back_image = data.data.chat_info.back_image
                if (data.data.chat_info.popularity != null) roomData.room_main_info.chat_info.popularity = data.data.chat_info.popularity
                if (data.data.chat_info.rank_msg != null) roomData.room_main_info.chat_info.rank_msg = data.data.chat_info.rank_msg
                if (data.data.chat_info.cat_img != null) roomData.room_main_info.chat_info.cat_img = data.data.chat_info.cat_img
                if (data.data.chat_info.is_row_wheat != null) roomData.room_main_info.chat_info.is_row_wheat = data.data.chat_info.is_row_wheat
                if (data.data.chat_info.is_close_screen != null) roomData.room_main_info.chat_info.is_close_screen = data.data.chat_info.is_close_screen
                if (data.data.chat_info.is_block != null) roomData.room_main_info.chat_info.is_block = data.data.chat_info.is_block
                if (data.data.chat_info.is_close_charm != null) roomData.room_main_info.chat_info.is_close_charm = data.data.chat_info.is_close_charm
            }
            "2" -> { // wait_list 等待列表
                // The wait list is replaced as a whole. Clearing it before addAll keeps stale
                // entries from staying beside the new ones.
                roomData.room_main_info.wait_list.clear()
                roomData.room_main_info.wait_list.addAll(data.data.wait_list)
            }
            "3" -> { // power_user_list 权限人员列表
                // Each permission list is replaced only when the message carries it. A missing
                // list keeps its old members, while an empty non-null list empties it.
                if (data.data.power_user_list.admin_list != null) {
                    roomData.room_main_info.power_user_list.admin_list.clear()
                    roomData.room_main_info.power_user_list.admin_list.addAll(data.data.power_user_list.admin_list)
                }
                if (data.data.power_user_list.delete_list != null) {
                    roomData.room_main_info.power_user_list.delete_list.clear()
                    roomData.room_main_info.power_user_list.delete_list.addAll(data.data.power_user_list.delete_list)
                }
                if (data.data.power_user_list.gag_list != null) {
                    roomData.room_main_info.power_user_list.gag_list.clear()
                    roomData.room_main_info.power_user_list.gag_list.addAll(data.data.power_user_list.gag_list)
                }
                if (data.data.power_user_list.host_list != null) {
                    roomData.room_main_info.power_user_list.host_list.clear()
                    roomData.room_main_info.power_user_list.host_list.addAll(data.data.power_user_list.host_list)
                }
            }
            "4" -> { // row_wheat_list 在麦人员列表
                roomData.room_main_info.row_wheat_list.clear()
                roomData.room_main_info.row_wheat_list.addAll(data.data.row_wheat_list)
            }
            "5" -> { // prize_info 活动奖品通知
                // This is the only branch that writes the prize fields into dan, and it leaves
                // send false.
                dan.activity_name = data.data.prize_info.activity_name
                dan.send = false
                dan.user_id = data.data.prize_info.user_id
                dan.nickname = data.data.prize_info.nickname
                dan.gift_name = data.data.prize_info.gift_name
                dan.gift_money = data.data.prize_info.gift_money
                dan.gift_num = data.data.prize_info.gift_num
            }
        }
    }

    /**
     * Derives the state from roomData alone and sets fragment fields without returning anything.
     */
    fun formatting(fragment: FragmentCR) {
        val roomData = fragment.roomData
        // Ids are compared as strings, with each numeric user_id turned into a string through
        // toString. A stored id with extra characters, such as leading zeros, will never match.
        val userID = SP.getUser("user_id")
        val isOpen = roomData.room_main_info.chat_info.is_row_wheat == "1"
        var zw = false //是否在排麦列表
        var has = false //是否有空的位置
        roomData.room_main_info.wait_list.forEach { p ->
            if (p.user_id.toString() == userID) {
                zw = true
            }
            // A free seat is one with a non-zero position, status 1 and user_id 0. For example,
            // position 3, status 1, user 0 sets has. Position 0 is never counted.
            if (p.position != 0 && p.status == 1) {
                if (p.user_id == 0) {
                    has = true
                }
            }
        }
        var inRow = false //是否在麦上
        roomData.room_main_info.row_wheat_list.forEach { p ->
            if (p.user_id.toString() == userID) {
                inRow = true
            }
        }
        // These checks are not chained with else, so a later match overwrites an earlier one.
        // Between them they cover every combination, so maiStatus is always set. Because the
        // closed check comes last, a user who is in the queue (zw true) still gets 4 when
        // is_row_wheat is not "1".
        if (!zw && has) {
            fragment.maiStatus = 0 //申请排麦
        }
        if (zw) {
            fragment.maiStatus = 1 //取消排麦
        }
        if (!zw && !has && isOpen && !inRow) {
            fragment.maiStatus = 2 //排麦已满
        }
        if (!zw && !has && isOpen && inRow) {
            fragment.maiStatus = 3 //下麦
        }
        if (!isOpen) {
            fragment.maiStatus = 4 //排麦关闭
        }


        // Roles are checked in priority order: global admin_type "1" gives 4, then room owner
        // gives 3, then the admin list gives 2, and only after that the host and queue checks.
        if (SP.userObj.admin_type == "1") {
            fragment.userType = 4 //管理员
        } else {
            if (roomData.room_main_info.chat_info.owner == userID) {
                fragment.userType = 3 //房主
            } else {
                var isAdmin = false
                roomData.room_main_info.power_user_list.admin_list.forEach { p ->
                    if (p.toString() == userID) {
                        isAdmin = true
                    }
                }
                if (isAdmin) {
                    fragment.userType = 2 //房管理
                } else {
                    var isHome = false
                    roomData.room_main_info.power_user_list.host_list.forEach { p ->
                        if (p.toString() == userID) {
                            isHome = true
                        }
                    }
                    // isHome is written only on this innermost path. For admins, owners and room
                    // admins it keeps whatever value the fragment already had.
                    fragment.isHome = 0
                    if (isHome) {
                        fragment.isHome = 1
                    } else {
                        fragment.isHome = 0
                    }
                    // A host gets type 1 only while standing first in the wait list. The
                    // isNotEmpty check keeps index 0 from being read on an empty list.
                    if (isHome && roomData.room_main_info.wait_list.isNotEmpty() && roomData.room_main_info.wait_list[0].user_id.toString() == userID) {
                        //轮番上麦
                        fragment.userType = 1
                    } else {
                        //普通用户
                        fragment.userType = 0
                    }
                }
            }
        }
    }

}
