/*
 * Shows a two-column, paged grid of TodayRec entries from todaylist under a fixed title. The
 * initial load and refresh set page to 1, and load-more requests whatever page is current. A
 * successful response passes through setPage, which can turn off further loading, and then through
 * setView, which replaces or extends list. Tapping a cell enters that entry's room via InputCR,
 * and the loading dialog stays up until the listener's finish runs.
 */
package com.beltalia.momo.module.chatroomlist

import androidx.recyclerview.widget.GridLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.TodayRec
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroomlist.adapter.TodayRecAdapter
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_today_recom.*

class ActivityTodayRecom : BaseActivity() {

    val list = ArrayList<TodayRec>()
    // Advanced in setView only, so after any failed request the next load-more repeats the same
    // page.
    private var page = 1

    override fun setListeners() {
        mRefresh.setEnableRefresh(true)
        mRefresh.setEnableLoadMore(true)
        mRefresh.setOnLoadMoreListener {
            sendHttp()
        }
        mRefresh.setOnRefreshListener {
            page = 1
            sendHttp()
        }
    }

    override fun loadData() {
        page = 1
        sendHttp()
    }

    override fun bindLayout(): Int {
        return R.layout.activity_today_recom
    }

    override fun initWidgets() {
        setTitleBarText("今日推荐")
        mRv.layoutManager = GridLayoutManager(this, 2)
        // The position from itemClick indexes list. Here the Way carries only cancel and type.
        mRv.adapter = TodayRecAdapter(list, itemClick = { it ->
            var way = Way()
            way.cancel = "今日推荐"
            way.type = "1"
            showLoadingDialog()
            InputCR.input(this, list[it].room_id.toString(), "", way, object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        })
    }

    private fun sendHttp() {
        val observable = NetWorkManager.getApi().todaylist(
            page.toString()
        ).compose(SchedulerProvider.getInstance().applySchedulers())
        // On a non-1 status the server text is toasted. Both that case and a thrown error end the
        // indicators as failed, leaving list and page untouched.
        observable.life(this).subscribe(Consumer<HttpResult<ArrayList<TodayRec>>>
        {
            LogUtil.I(it.toString())
            if (it.status == 1) {
                setPage(it)
                setView(it.result)
                mRefresh?.finishLoadMore()
                mRefresh?.finishRefresh()
            } else {
                ToastUtil.show("" + it.text)
                mRefresh?.finishRefresh(false)
                mRefresh?.finishLoadMore(false)
            }
        }, Consumer<Throwable> {
            LogUtil.I(it.toString())
            mRefresh?.finishRefresh(false)
            mRefresh?.finishLoadMore(false)
        })

    }

    // An empty page or one shorter than perPage means there is nothing more to load
    private fun setPage(it: HttpResult<ArrayList<TodayRec>>) {
        try {
            // For example, perPage 10 with 7 items returned marks no more data. If meta or result
            // is null, the !! throws, the catch logs it, and load-more stays enabled.
            if (it.result?.size == 0 || it.meta?.perPage!! > it.result?.size!!) {
                mRefresh.setNoMoreData(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(result: ArrayList<TodayRec>) {
        // A first load or refresh arrives with page 1, so the previous entries are cleared before
        // the new ones are added and page moves on.
        if (page == 1) {
            list.clear()
        }
        page++
        list.addAll(result)
        if (mRv.adapter != null)
            mRv.adapter?.notifyDataSetChanged()
    }

    override fun useTitleBar(): Boolean {
        return true
    }
}
