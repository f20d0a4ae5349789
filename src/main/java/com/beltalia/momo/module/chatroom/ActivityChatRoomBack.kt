/*
 * Shows a paged two-column grid of room backgrounds for the room id passed in the intent. Each
 * page comes from the API into a list that the adapter shares by reference. Pull-to-refresh resets
 * the shared page counter to 1 and replaces the list, while load-more increments it and appends.
 * Tapping an item marks it as the only selected entry locally, then sends its wallpaper_id to the
 * server.
 */
package com.beltalia.momo.module.chatroom

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.VerticalSeekBar.DisplayUtils
import com.beltalia.momo.entity.RoomBackgroundList
import com.beltalia.momo.module.chatroom.adapter.AdapterChatRoomBack
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_chatroom_back.*

/**
 * @Desc:房间背景
 */
class ActivityChatRoomBack:BaseActivity() {
    // The adapter holds this same list instance, so every change to it must be followed by
    // notifyDataSetChanged to keep the grid in step.
    private val roomBackgroundList = mutableListOf<RoomBackgroundList>()
    private var roomId = ""
    // This 1-based page number is sent as a string with every list request.
    private var page = 1
    override fun bindLayout(): Int {
        return R.layout.activity_chatroom_back
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("房间背景")
        setTitleBarLeftClick{
            finish()
        }
        // When the extra is missing, roomId stays empty and loadData skips the first request.
        roomId = intent?.getStringExtra("room_id")?:""
        initView()
    }

    override fun loadData() {
        if (roomId.isNotEmpty()) {
            getRoomBackList(true)
        }
    }

    override fun setListeners() {
        room_bg_srl.setEnableLoadMore(true)
        room_bg_srl.setOnRefreshLoadMoreListener( object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The counter is incremented before the request. On a non-success status,
                // getRoomBackList decrements it, so the next load-more asks for the same page
                // again.
                page += 1
                getRoomBackList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getRoomBackList(true)
            }

        })
    }

    private fun initView() {
        room_bg_rv.layoutManager = GridLayoutManager(this,2)
        room_bg_rv.addItemDecoration(RecyclerItemDecoration(0,0,DisplayUtils.dip2px(this,8F),
            DisplayUtils.dip2px(this,8F)))
        // The callback value is converted with toInt and used as an index. Every other entry gets
        // status "0" and only the tapped one gets "1". For example, tapping index 2 of four items
        // gives "0","0","1","0".
        val bgAdapter = AdapterChatRoomBack(roomBackgroundList) {
            for (i in roomBackgroundList.indices) {
                if (i == it.toInt()) {
                    roomBackgroundList[it.toInt()].status = "1"
                }else{
                    roomBackgroundList[i].status = "0"
                }
            }
            room_bg_rv.adapter?.notifyDataSetChanged()
            // The server is asked to apply the background only after the local selection is
            // redrawn.
            setRoomBackground(roomBackgroundList[it.toInt()].wallpaper_id)
        }
        room_bg_rv.adapter = bgAdapter
    }

    private fun getRoomBackList(isRefresh:Boolean) {
        NetWorkManager.getApi().getRoomBackList(page.toString(),roomId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    // A refresh replaces the whole list, while load-more appends to it.
                    if (isRefresh)
                        roomBackgroundList.clear()
                    roomBackgroundList.addAll(it.result)
                    room_bg_rv?.adapter?.notifyDataSetChanged()
                    room_bg_srl?.finishRefresh()
                    room_bg_srl?.finishLoadMore()
                    // A page shorter than meta.perPage is treated as the last one. For example, 5
                    // results with perPage 10 turns off further load-more.
                    if (it.result.size < it.meta.perPage) {
                        room_bg_srl?.finishLoadMoreWithNoMoreData()
                    }
                }else{
                    // Whether it came from a refresh or from load-more, both spinners are stopped.
                    ToastUtil.show(it.text)
                    if (!isRefresh)
                        page -= 1
                    room_bg_srl?.finishRefresh()
                    room_bg_srl?.finishLoadMore()
                }

            },{
                ToastUtil.show(it.message)
                room_bg_srl?.finishRefresh()
                room_bg_srl?.finishLoadMore()
            })
    }

    // On success or failure, this only shows the server's text or the error message. The status
    // flags were already changed by the click handler.
    private fun setRoomBackground(wallpaperId:String){
        NetWorkManager.getApi().setRoomBackground(roomId,wallpaperId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
              ToastUtil.show(it.text)

            },{
                ToastUtil.show(it.message)
            })

    }
}
