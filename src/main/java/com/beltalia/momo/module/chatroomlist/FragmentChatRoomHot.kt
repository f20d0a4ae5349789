/*
 * Shows a two-column grid of chat rooms loaded page by page from chatlList with "0" as the first
 * argument. Pull-to-refresh is disabled, so new pages come only from load-more, a reload through
 * loadData, or an Observer update. All three paths go through sendHttp. The page counter is shared
 * state: resets set it to 1, and setView reads it to decide between replacing and appending before
 * it moves it forward. Tapping a room shows a loading dialog and enters the room through InputCR,
 * and the dialog closes when the listener's finish is called.
 */
package com.beltalia.momo.module.chatroomlist

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.ChatList
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroomlist.adapter.TodayAdapter
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.fragment_chatroom_hot.*

import java.util.Observable
import java.util.Observer

class FragmentChatRoomHot : BaseFragment(), Observer {
    /**
     * The next page number to request. It advances only in setView after a successful response, so
     * a failed request retries the same page.
     */
    private var page = 1
    val list = ArrayList<ChatList.ListBean>()
    override fun bindLayout(): Int = R.layout.fragment_chatroom_hot

    override fun setListeners() {
        mRefresh.setEnableRefresh(false)
        mRefresh.setEnableLoadMore(true)
        mRefresh.setOnLoadMoreListener {
            sendHttp()
        }
    }

    override fun initWidgets() {
        mRv.layoutManager = GridLayoutManager(activity, 2)
        // The click lambda receives a position, which is used as an index into list to get the
        // room_id.
        val adapter = TodayAdapter(list) {
            showLoadingDialog()
            InputCR.input(mContext, list[it].room_id.toString(), "", Way(), object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        }
        mRv.adapter = adapter

    }

    override fun update(o: Observable?, arg: Any?) {
        // Clearing the no-more-data flag before reloading lets load-more run again after an
        // earlier last page. setPage may set the flag again.
        mRefresh.setNoMoreData(false)
        page = 1
        sendHttp()
    }

    override fun loadData() {
        page = 1
        sendHttp()
    }

    private fun sendHttp() {
        NetWorkManager.getApi().chatlList("0", page, "1")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                // Only status 1 counts as success. Any other status shows the server text and ends
                // the refresh or load-more as failed.
                if (it.status == 1) {
                    setPage(it)
                    setView(it.result)
                    mRefresh?.finishLoadMore()
                    mRefresh?.finishRefresh()
                } else {
                    ToastUtil.show("${it.text}")
                    mRefresh?.finishRefresh(false)
                    mRefresh?.finishLoadMore(false)
                }
            }, Consumer {
                it.printStackTrace()
                mRefresh?.finishRefresh(false)
                mRefresh?.finishLoadMore(false)
            })
    }

    // An empty page or one shorter than the page size means there is nothing more to load
    private fun setPage(it: HttpResult<ChatList>?) {
        try {
            val integer = it?.meta?.perPage
            // Example: with perPage 20, a page of 12 rooms sets no-more-data, while 20 rooms
            // leaves load-more enabled. A null perPage or list makes !! throw, and the catch
            // leaves the flag unchanged.
            if (it?.result?.list?.size == 0 || integer!! > it?.result?.list?.size!!)
                mRefresh.setNoMoreData(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(it: ChatList) {
        // The check has to come before the increment. That way a page-1 response replaces the list
        // and every later page appends to it.
        if (page == 1) list.clear()
        page += 1
        list.addAll(it.list)
        mRv?.adapter?.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(): FragmentChatRoomHot {
            return FragmentChatRoomHot().apply {
                arguments = Bundle()
            }
        }
    }
}
