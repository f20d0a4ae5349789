/*
 * Shows a three-column, paged grid of SellerChild entries for one category, fetched from
 * homeOtherlist using the type and title taken from the launching intent. Refresh and the initial
 * load reset page to 1, while load-more reuses the current page. A successful response goes
 * through setPage, which may switch off further loading, and then setView, which fills the shared
 * list. Tapping a cell enters that entry's room through InputCR, with a loading dialog shown until
 * finish is called.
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
import com.beltalia.momo.entity.SellerChild
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroomlist.adapter.OhterRecAdapter
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_today_recom.*

class ActivityOtherRecom : BaseActivity() {
    var type = ""
    var typeName = ""
    val list = ArrayList<SellerChild>()
    // Only setView advances this, after a successful response, so a failed load-more asks for the
    // same page again.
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
        // A missing extra becomes an empty string, which is then sent as the type and shown as the
        // title.
        type = intent.getStringExtra("type") ?: ""
        typeName = intent.getStringExtra("typeName") ?: ""
        setTitleBarText(typeName)
        mRv.layoutManager = GridLayoutManager(this, 3)
        // itemClick passes an adapter position that indexes list directly, so list must remain the
        // adapter's backing data.
        mRv.adapter = OhterRecAdapter(list, itemClick = { it ->
            var way = Way()
            way.cancel = typeName
            way.name = list[it].nickname
            way.type = "1"
            way.userId = list[it].user_id
            showLoadingDialog()
            InputCR.input(this, list[it].room_id.toString(), "", way, object : InputRoomListener {
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        })
    }

    private fun sendHttp() {
        val observable = NetWorkManager.getApi().homeOtherlist(
            page.toString(), type
        ).compose(SchedulerProvider.getInstance().applySchedulers())
        // life(this) ties the subscription to this activity's lifecycle. A status other than 1
        // toasts the server text and ends both indicators as failed.
        observable.life(this).subscribe(Consumer<HttpResult<ArrayList<SellerChild>>>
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
            it.printStackTrace()
            mRefresh?.finishRefresh(false)
            mRefresh?.finishLoadMore(false)
        })

    }

    // An empty page or one shorter than perPage means there is nothing more to load
    private fun setPage(it: HttpResult<ArrayList<SellerChild>>) {
        try {
            // With perPage 20, a page of 12 items sets no-more-data, but exactly 20 items leaves
            // it on. A null meta or result throws at !!, is caught below, and nothing changes.
            if (it.result?.size == 0 || it.meta?.perPage!! > it.result?.size!!) {
                mRefresh.setNoMoreData(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(result: ArrayList<SellerChild>) {
        // Page 1 means a first load or a refresh, so old entries are dropped rather than appended
        // to.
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
