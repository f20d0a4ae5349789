/*
 * Same paged two-column room grid as the hot list, but it requests chatlList with "-2" as the
 * first argument and reuses the hot list's layout. Load-more is the only gesture, and loadData or
 * an Observer update restarts from page 1. The page field ties sendHttp to setView: a response for
 * page 1 clears the list, and each success moves to the next page. Network errors are shown to the
 * user as a toast with the throwable's message, not only logged. Tapping a room enters it through
 * InputCR behind a loading dialog.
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

class FragmentChatRoomLocal : BaseFragment(), Observer {
    /**
     * Page to fetch next. It stays the same after a failure, so the next load-more asks for the
     * same page again.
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
        // The lambda's argument is a position in list, used to read that room's room_id.
        val adapter = TodayAdapter(list){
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
        // Resets the end-of-data state so load-more works again. The first response's setPage can
        // mark the end once more.
        mRefresh.setNoMoreData(false)
        page = 1
        sendHttp()
    }
    override fun loadData() {
        page = 1
        sendHttp()
    }
    private fun sendHttp() {
        NetWorkManager.getApi().chatlList("-2", page, "1")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                // A status other than 1 is a server-side failure: its text is toasted and both
                // refresh states end as unsuccessful.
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
                LogUtil.I(it.toString())
                ToastUtil.show("${it.message}")
                mRefresh?.finishRefresh(false)
                mRefresh?.finishLoadMore(false)
            })
    }

    // An empty page or one shorter than the page size means there is nothing more to load
    private fun setPage(it: HttpResult<ChatList>?) {
        try {
            val integer = it?.meta?.perPage
            // Example: perPage 10 with 3 rooms means no more pages, and 0 rooms also ends paging.
            // If perPage or the list is null, !! throws and the exception is only printed.
            if (it?.result?.list?.size == 0 || integer!! > it?.result?.list?.size!!)
                mRefresh.setNoMoreData(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(it: ChatList) {
        // Reading page before the increment is what makes a page-1 response replace the old rooms
        // instead of appending to them.
        if (page == 1) list.clear()
        page += 1
        list.addAll(it.list)
        mRv?.adapter?.notifyDataSetChanged()
    }
    companion object {
        @JvmStatic
        fun newInstance(): FragmentChatRoomLocal {
            return FragmentChatRoomLocal().apply {
                arguments = Bundle()
            }
        }
    }
}
