/*
 * Shows followed, live and browsed rooms plus today's recommendations, all from one
 * collection-list request. loadData and the parent's Observer.update both run sendHttp, which
 * passes a successful reply to setView. setView clears and refills four list fields in place; the
 * adapters built in initWidgets hold these same lists, and setView then notifies each adapter.
 * Each adapter's click callback gets a position, reads the room from the same list, shows a
 * loading dialog and enters the room through InputCR, closing the dialog from the finish callback.
 */
package com.beltalia.momo.module.chatroomlist

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.ChatList
import com.beltalia.momo.entity.CollectionListEntity
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroomlist.adapter.AttentionAdapter
import com.beltalia.momo.module.chatroomlist.adapter.LiveAdapter
import com.beltalia.momo.module.chatroomlist.adapter.TodayAdapter
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.fragment_chatroom_attention.*
import java.util.Observable
import java.util.Observer

private const val ARG_PARAM1 = "cid"

class FragmentChatRoomAttention :BaseFragment(), Observer {


    companion object {
        @JvmStatic
        fun newInstance():FragmentChatRoomAttention {
            // The argument bundle is left empty; nothing in this fragment reads from it.
            return FragmentChatRoomAttention().apply {
                arguments = Bundle()
            }
        }
    }

    /**
     * The parent calls this on pull-to-refresh when this tab is shown, and it reloads every
     * section.
     */
    override fun update(o: Observable?, arg: Any?)  {
        sendHttp()
    }

    override fun loadData() {
        sendHttp()
    }

    /**
     * A status other than 1 shows its text as a toast, while a request error is only logged and
     * leaves the lists as they were.
     */
    private fun sendHttp(){
        NetWorkManager.getApi().collectionlist("0")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({
                    LogUtil.I(it.toString())
                    if (it.status == 1) {
                        setView(it.result)
                    } else {
                        ToastUtil.show("${it.text}")
                    }
                }, {
                    LogUtil.E(it)
                })
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_chatroom_attention
    }

    override fun setListeners() {
        click(tvAttention, tvFootprint, tvRecommend)
    }

    /**
     * True while the followed-rooms list is expanded. Each tap on its title flips it, swaps the
     * arrow icon and hides or shows mRvAttention.
     */
    private var switchAttention = true
    override fun onWidgetsClick(v: View) {
        when (v) {
            tvAttention -> {
                if (switchAttention) {
                    tvAttention.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.direction_down, 0)
                    mRvAttention.setVisibility(GONE)
                    switchAttention = false
                } else {
                    tvAttention.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.direction_up, 0)
                    mRvAttention.setVisibility(VISIBLE)
                    switchAttention = true
                }
            }
            tvFootprint -> {
                // Calls clearroom and, on status 1, reloads the whole page so every section
                // reflects the server's new state.
                NetWorkManager.getApi().clearroom()
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .life(this)
                        .subscribe({
                            LogUtil.I(it.toString())
                            if (it.status == 1) {
                                sendHttp()
                            } else {
                                ToastUtil.show("${it.text}")
                            }
                        }, {
                            LogUtil.E(it)
                        })
            }
            tvRecommend -> {
                val intent = Intent(activity, ActivityTodayRecom::class.java)
                startActivity(intent)
            }
        }
    }


    /**
     * These lists are handed to the adapters by reference, so setView refills them in place rather
     * than assigning new lists.
     */
    var  waitRoomlist=ArrayList<CollectionListEntity.WaitRoomlistBean>()
    var  collectList=ArrayList<CollectionListEntity.BrowseListBean>()
    var  browseList=ArrayList<CollectionListEntity.BrowseListBean>()
    var todayList=ArrayList<ChatList.ListBean>()
    override fun initWidgets() {
        // Live rooms enter with a Way holding the host's nickname and user id, type "1" and a
        // label string in cancel.
        val liveAdapter= LiveAdapter(waitRoomlist){
            showLoadingDialog()
            var    way= Way()
            way.cancel="直播"
            way.name=waitRoomlist[it].nickname
            way.type="1"
            way.userId=""+ waitRoomlist[it].user_id
            InputCR.input(mContext,
                    "${waitRoomlist[it].room_id}",
                    "", way,object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        }
        // Live rooms scroll horizontally. Followed and browsed rooms scroll vertically, and
        // recommendations use a two-column grid.
        var layoutManager=LinearLayoutManager(activity)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        mRvLive.layoutManager=layoutManager
        mRvLive.adapter=liveAdapter
        // Followed and browsed rooms share AttentionAdapter and enter with an empty Way.
        var attentionAdapter= AttentionAdapter(collectList){
            showLoadingDialog()
            InputCR.input(mContext,
                    "${collectList[it].room_id}",
                    "", Way().apply {  }, object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        }
        mRvAttention.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRvAttention.adapter=attentionAdapter
        var footAdapter= AttentionAdapter(browseList){
            showLoadingDialog()
            InputCR.input(mContext,
                    "${browseList[it].room_id}",
                    "", Way().apply { }, object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        }
        mRvFootprint.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRvFootprint.adapter=footAdapter
        mRvRecommend.layoutManager= GridLayoutManager(activity,2)
        // Recommended rooms enter with a Way holding type "1" and a label but no user fields.
        val todayAdapter= TodayAdapter(todayList){
            var way= Way()
            way.cancel="今日推荐"
            way.type="1"
            showLoadingDialog()
            InputCR.input(mContext,"${todayList[it].room_id}",
                    "",way, object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        }
        mRvRecommend.adapter=todayAdapter
    }


    private fun  setView(result: CollectionListEntity){
        // The header shows the live count; for example, 3 live rooms give "直播中（3）".
        tvLive.text="直播中（${result.wait_roomlist.size}）"
        waitRoomlist.clear()
        waitRoomlist.addAll(result.wait_roomlist)
        mRvLive.adapter?.notifyDataSetChanged()
        // When a section's list comes back empty, its list view is swapped for an empty-state text
        // view. The recommendations section has no empty-state view.
        if (result.wait_roomlist.size==0){
            mRvLive.visibility= GONE
            tvNoLive.visibility= VISIBLE
        }else{
            mRvLive.visibility= VISIBLE
            tvNoLive.visibility= GONE
        }
        this.collectList.clear()
        this.collectList.addAll(result.collect_list)
        this.mRvAttention.adapter?.notifyDataSetChanged()
        if (result.collect_list.size==0){
            mRvAttention.visibility= GONE
            tvNoAttention.visibility= VISIBLE
        }else{
            mRvAttention.visibility= VISIBLE
            tvNoAttention.visibility= GONE
        }
        this.browseList.clear()
        this.browseList.addAll(result.browse_list)
        this.mRvFootprint.adapter?.notifyDataSetChanged()
        if (result.browse_list.size==0){
            mRvFootprint.visibility= GONE
            tvNoFootprint.visibility= VISIBLE
        }else{
            mRvFootprint.visibility= VISIBLE
            tvNoFootprint.visibility= GONE
        }
        this.todayList.clear()
        this.todayList.addAll(result.today_list)
        this.mRvRecommend.adapter?.notifyDataSetChanged()
    }
}
