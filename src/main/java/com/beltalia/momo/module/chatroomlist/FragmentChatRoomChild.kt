/*
 * Shows one category's rooms as a paged grid, fetched by category id, with load-more but no
 * pull-to-refresh. loadData and Observer.update both restart at page 1. Each successful reply goes
 * first to setPage, which decides whether more pages exist, then to setView, which adds the rows
 * and advances page so the next load-more requests the following page. In the grid, the first
 * three items sit side by side and every later item fills a full row.
 */
package com.beltalia.momo.module.chatroomlist

import android.os.Bundle

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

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
import com.beltalia.momo.module.chatroomlist.adapter.ChildAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.functions.Consumer

import java.util.Observable
import java.util.Observer

private const val ARG_PARAM1 = "cid"

/**
 * 聊天室二级页面
 */
class FragmentChatRoomChild : BaseFragment(), Observer {
    /**
     * Category id, read from the arguments in initData; it falls back to 0 when no arguments are
     * set.
     */
    private var cid: Int = 1
    private var page: Int = 1
    companion object {
        @JvmStatic
        fun newInstance(param1: Int) =
            FragmentChatRoomChild().apply {
                arguments = Bundle().apply {
                    putInt(ARG_PARAM1, param1)
                }
            }
    }

    override fun initData() {cid = arguments?.getInt(ARG_PARAM1)?:0}

    override fun loadData() {page = 1
        sendHttp()}
    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnLoadMoreListener { sendHttp() }
    }

    /**
     * Requests category cid at the current page, with "1" as the third argument where the home
     * screen passes "0". Every reply finishes both the load-more and the refresh indicator, so
     * whichever one is running is closed.
     */
    private fun sendHttp() {
        NetWorkManager.getApi()
            .chatlList(cid.toString(),page,"1")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer{
                LogUtil.I(it.toString())
                if(it.status == 1) {
                    setPage(it)
                    setView(it.result)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                }
                else {
                    ToastUtil.show(""+it.text)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore(false)
                }
            }, Consumer<Throwable>{
                it.printStackTrace()
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore(false)
            })

    }
    /**
     * Marks no more data when the page comes back empty or shorter than the server's perPage; for
     * example, perPage 20 with 12 rows stops load-more, while a full page of 20 keeps it on. Any
     * exception inside, such as a missing perPage, is printed and the flag is left as it was.
     */
    private fun setPage(httpResult: HttpResult<ChatList>?) {
        try {
            val perPage = httpResult?.meta?.perPage
            val list = httpResult?.result?.list
            if (list?.size == 0||perPage!! >  list?.size!!)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setNoMoreData(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun initWidgets() {
        val gridLayoutManager =GridLayoutManager(mContext, 3)
        // The grid has three spans per row. Positions 0 to 2 take one span each and share the
        // first row, and every later position takes all three.
        gridLayoutManager.spanSizeLookup=object :GridLayoutManager.SpanSizeLookup(){
            override fun getSpanSize(position: Int): Int {
                //这将使前3个项目不跨越3个跨度
                return if ( position == 0 || position == 1 || position == 2) 1 else 3
            }
        }
        requireView().findViewById<RecyclerView>(R.id.mRv)?.layoutManager=gridLayoutManager
        // The adapter reads the same list that setView refills, and a click enters the room at
        // that position with an empty Way.
        val adapter = ChildAdapter(list){
            showLoadingDialog()
            InputCR.input(mContext,list[it].room_id.toString(),"",Way(),object :InputRoomListener{
                override fun finish() {dismissLoadingDialog()}
            })
        }
        requireView().findViewById<RecyclerView>(R.id.mRv)?.adapter=adapter
    }
    val list = ArrayList<ChatList.ListBean>()
    /**
     * Page 1 replaces the list and later pages append to it. page then advances; for example,
     * after the first reply it becomes 2 for the next load-more.
     */
    private fun setView(result: ChatList) {
        if (page == 1) list.clear()
        page++
        list?.addAll(result.list)
        requireView().findViewById<RecyclerView>(R.id.mRv)?.adapter?.notifyDataSetChanged()
    }

    override fun bindLayout()= R.layout.fragment_chatroom_child

    /**
     * The parent calls this on pull-to-refresh. It clears the no-more-data flag and reloads from
     * page 1, so the list is replaced when the reply arrives.
     */
    override fun update(o: Observable?, arg: Any?) {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.setNoMoreData(false)
        page = 1
        sendHttp()
    }
}
