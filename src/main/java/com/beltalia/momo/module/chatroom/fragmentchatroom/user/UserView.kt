/*
 * Sets up the seat grid: a copy of the room's wait_list feeds a UserAdapter on a four-column
 * GridLayoutManager, and a tap passes the seat and its index to cRModel.clickUser.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.user

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.entity.RoomData
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

class UserView(val activity: FragmentCR, private val mRvUser: RecyclerView) {
    var list = ArrayList<RoomData.RoomMainInfoBean.WaitListBean>()

    init {
        list.addAll(activity.roomData.room_main_info.wait_list);
        val manager = GridLayoutManager(activity.context, 4)
        // the first seat takes the whole row
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With nine seats, seat 0 sits alone on the first row, followed by two rows of
                // four.
                return if (position == 0) 4 else 1
            }
        })
        mRvUser.layoutManager = manager
        // The adapter holds this same list object, so referrerData can refill it in place.
        mRvUser.adapter = UserAdapter(activity, list) {
            val bean=list[it]
            activity.cRModel.clickUser(bean,it)
        }
    }
    /**
     * Reloads wait_list from the current room data and redraws all rows, which also rereads gag
     * and charm state.
     */
    fun referrerData(){
        list.clear()
        list.addAll(activity.roomData.room_main_info.wait_list)
        mRvUser.adapter?.notifyDataSetChanged()
    }

}
