/*
 * Shows a paged list of a chat room's online users, identified by the "room_id" intent extra, and
 * sends a blacklist request for whichever user is tapped. initData wires up the RecyclerView and
 * enables load-more. loadData fetches page 1, and the refresh/load-more listener moves the page
 * counter before each getData call. getData replaces or extends personList depending on that
 * counter and rolls the counter back on failure. A successful setHost resets to page 1 and
 * reloads, so the list reflects the server's current state.
 */
package com.beltalia.momo.module.chatroom

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.CROnline
import com.beltalia.momo.module.chatroom.adapter.AdapterOlineList
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_black_list.*

class ActivityOlinelist : BaseActivity(), AdapterOlineList.ItemClickCallback {

    // Rows shown by the adapter; getData changes this list in place and then calls
    // notifyDataSetChanged.
    private val personList: MutableList<CROnline> = arrayListOf()
    var room_id: String = ""
    // The page to request next; it starts at 1 and is changed only by the listeners, by setHost
    // and by the failure rollback in getData.
    var page: Int = 1
    // Sent as the third argument of setBlack, and also picks the success toast; no code in this
    // class reassigns it from "1".
    var type = "1"

    override fun initData() {
        super.initData()
        // The extra is read into a non-null String, so this activity expects "room_id" in its
        // launch intent.
        room_id = intent.getStringExtra("room_id")

        setTitleBarText("黑名单管理")
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarLeftClick {
            finish()
        }

        rc_view.layoutManager = LinearLayoutManager(this)
        rc_view.adapter = AdapterOlineList(personList, this)
        dynamic_comment_message_srl.setEnableLoadMore(true)
    }

    override fun itemOnClick(position: Int) {
        // position indexes personList directly, in the same order the list was handed to the
        // adapter.
        setHost(personList.get(position).user_id)
    }

    fun getData() {
        NetWorkManager.getApi().onlineUserList(room_id, "$page").compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ data ->
                if (data.status == 1) {
                    // Page 1 (the initial load or a pull-to-refresh) replaces the list; later
                    // pages append to it.
                    if (page == 1) {
                        personList.clear()
                        personList.addAll(data.result)
                    } else {
                        personList.addAll(data.result)
                    }
                    // A short page means the end was reached: with perPage 20, a result of 12 rows
                    // turns off further load-more, while exactly 20 rows keeps it on.
                    dynamic_comment_message_srl.setNoMoreData(data.result.size < data.meta.perPage)
                    rc_view.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(data.text)
                    // Undoes the increment made in onLoadMore so the next load-more retries the
                    // same page; page 1 is never decremented.
                    if (page > 1) page--
                }
                // Both finish calls run no matter which gesture started the request, so neither
                // spinner is left running.
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            }, {
                ToastUtil.show(it.message)
                if (page > 1) page--
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            })
    }

    override fun setListeners() {
        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request; the failure paths in getData decrement it again.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }
        })
    }

    override fun loadData() {
        getData()
    }

    // Adds the user to or removes them from the room blacklist, depending on type
    fun setHost(userId: Int) {
        NetWorkManager.getApi().setBlack(room_id, "$userId", type).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ data ->
                if (data.status == 1) {
                    if (type == "0") {
                        ToastUtil.show("解除成功")
                    } else {
                        ToastUtil.show("添加成功")
                    }
                    // Restarting from page 1 drops the appended pages, because the tapped user's
                    // state has changed on the server.
                    page = 1
                    getData()
                } else {
                    ToastUtil.show(data.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_black_list
    }

    override fun useTitleBar(): Boolean {
        return true
    }
}
