/*
 * Turns taps in the chat room into actions: a tap on the user's own position control, a tap on an
 * entry in the wait list, and the menu for an empty position. Each branch reads the fragment's
 * maiStatus, userType and isHome. It then either calls a FragmentCRHttp method through
 * fragment.cRHttp or opens a dialog through fragment.dialogView. setPosMenu fills in the flPosMenu
 * overlay from the tapped entry and wires its buttons, and every button in the menu hides the
 * overlay again. The class keeps no state of its own, so each decision uses the fragment's values
 * at the moment of the tap.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.RoomData

class FragmentCRModel(val fragment: FragmentCR) {

    //点击麦位
    fun clickMaiStatus() {
        // Status 0 calls gowheat with "-1" instead of a real position. Values outside 0 to 4 match
        // no branch and do nothing.
        when (fragment.maiStatus) {
            0 -> {//选房
                fragment.cRHttp.gowheat("-1")
            }
            1 -> {//下麦
                fragment.cRHttp.leavewheat()
            }
            2 -> {//排队
                fragment.dialogView.queue()
            }
            3 -> {//排队
                fragment.dialogView.queue()
            }
            4 -> {//排麦
                // A userType 0 user tapping in state 4 gets no response.
                if (fragment.userType != 0)
                    fragment.dialogView.queue()
            }
        }
    }

    //点击人
    fun clickUser(user: RoomData.RoomMainInfoBean.WaitListBean, position: Int) {
        // A user_id of 0 marks an empty entry. Any other id is an occupant, and a tap opens that
        // occupant's card.
        user.let {
            if (it.user_id != 0) {
                // Ownership is checked by comparing strings with the stored user object's user_id.
                // The second userCard argument is 2 or 1 for oneself and 3 or 0 for others; the
                // first value of each pair is used when userType is 0.
                if (it.user_id.toString() == SP.getUserObj().user_id) {//自己
                    if (fragment.userType == 0) {
                        fragment.dialogView.userCard(it.user_id.toString(),2, position,it.nickname.toString())
                    } else {
                        fragment.dialogView.userCard(it.user_id.toString(),1, position,it.nickname.toString())
                    }
                } else {
                    if (fragment.userType == 0) {
                        fragment.dialogView.userCard(it.user_id.toString(), 3, position, it.nickname.toString())
                    } else {
                        fragment.dialogView.userCard(it.user_id.toString(), 0, position, it.nickname.toString())
                    }
                }
            } else {//没人状态
                // Status 3 marks a locked entry. A userType 0 user only gets a toast, while any
                // other user type gets the menu, which offers unlocking.
                if (it.status==3){//上锁
                    if (fragment.userType == 0) {
                        ToastUtil.show("麦位已锁不能上麦")
                    } else {
                        setPosMenu(it)
                    }
                }else{//没锁
                    if (fragment.userType == 0) {
                        // The guard checks the list index position, but the request sends the
                        // entry's own position field. For example, index 0 with isHome 0 shows a
                        // toast, while index 2 calls gowheat with it.position.
                        if (position==0&&fragment.isHome==0){//是第0麦 并且用户不是房主
                            ToastUtil.show("暂无权限")
                        }else{
                            fragment.cRHttp.gowheat(it.position.toString())
                        }
                    } else {
                        setPosMenu(it)
                    }
                }

            }
        }
    }

    /**
     * The same views are rewritten and their click listeners replaced each time the menu opens, so
     * every button acts on the entry passed in most recently.
     */
    private fun setPosMenu(it: RoomData.RoomMainInfoBean.WaitListBean) {
        //空麦位操作菜单
        fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility = View.VISIBLE
        // maiStatus 1 selects the first label and any other value selects the second. Both labels
        // lead to the same gowheat call below.
        if (fragment.maiStatus == 1) fragment.requireView().findViewById<TextView>(R.id.tvPosMenuRemove)
            .setText("移动到此位置") else fragment.requireView()
            .findViewById<TextView>(R.id.tvPosMenuRemove).setText("上麦")
        // For a locked entry, both lock buttons send type "1"; otherwise they send "0". The single
        // button sends the entry's position, and the all-positions button sends "-1".
        if (it.status == 3) {
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuLock).setText("解锁")
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuALLLock).setText("一键解锁")
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuLock)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fragment.cRHttp.lockwheat("1", it.position.toString())
                        fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                            View.GONE
                    }
                })
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuALLLock)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fragment.cRHttp.lockwheat("1", "-1")
                        fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                            View.GONE
                    }
                })
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuLock).setText("上锁")
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuALLLock).setText("一键全锁")
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuLock)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fragment.cRHttp.lockwheat("0", it.position.toString())
                        fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                            View.GONE
                    }
                })
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuALLLock)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        fragment.cRHttp.lockwheat("0", "-1")
                        fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                            View.GONE
                    }
                })
        }

        // This listener is set even for a locked entry, but the button is set to GONE just below,
        // so in that case it cannot be tapped.
        fragment.requireView().findViewById<TextView>(R.id.tvPosMenuRemove)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.cRHttp.gowheat(it.position.toString())
                    fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                        View.GONE
                }
            })
        if (it.status == 3) fragment.requireView().findViewById<TextView>(R.id.tvPosMenuRemove)
            .visibility =
            View.GONE else
            fragment.requireView().findViewById<TextView>(R.id.tvPosMenuRemove).visibility =
                View.VISIBLE

        // This action hides the menu before opening the holding dialog for the entry's position.
        fragment.requireView().findViewById<TextView>(R.id.tvPosMenuHolding)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                        View.GONE
                    fragment.dialogView.holding(it.position.toString())
                }
            })
        // Clears the charm value for this entry's position, then closes the menu.
        fragment.requireView().findViewById<TextView>(R.id.tvPosMenuCharisma)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.cRHttp.clearcharm(it.position.toString())
                    fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                        View.GONE
                }
            })
        fragment.requireView().findViewById<TextView>(R.id.tvPosMenuCancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                        View.GONE
                }
            })
        // A tap on the overlay outside its buttons dismisses the menu, the same as Cancel.
        fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fragment.requireView().findViewById<FrameLayout>(R.id.flPosMenu).visibility =
                        View.GONE
                }
            })
    }
}
