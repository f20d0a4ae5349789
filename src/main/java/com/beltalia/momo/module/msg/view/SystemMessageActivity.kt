/*
 * Shows the system message list with pull-to-refresh and paged load-more, and lets the title bar's
 * right icon clear all messages on the server. page is the only paging state: refresh sets it to 1
 * and replaces systemMessageList, while load-more increments it and appends. After a successful
 * clear, the list is reloaded from page 1. The adapter is built on systemMessageList, so each
 * change to the list is followed by notifyDataSetChanged.
 */
package com.beltalia.momo.module.msg.view

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.SystemMessage
import com.beltalia.momo.module.msg.adapter.SystemMessageAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 系统消息
 */
class SystemMessageActivity : BaseActivity(), SystemMessageAdapter.ItemOnClickCallback {

    private val systemMessageList = ArrayList<SystemMessage>()
    private var page = 1

    override fun bindLayout(): Int {
        return R.layout.activity_system_message
    }

    override fun useDialogTheme(): Boolean {
        return true
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initWidgets() {
        setTitleBarText("系统消息")
        setTitleBarRight(R.drawable.news_qingchu)
        findViewById<SmartRefreshLayout>(R.id.system_message_srl).setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.system_message_rv).apply {
            layoutManager = LinearLayoutManager(this@SystemMessageActivity)
            adapter = SystemMessageAdapter(systemMessageList, this@SystemMessageActivity)
        }
    }

    override fun setListeners() {
        findViewById<SmartRefreshLayout>(R.id.system_message_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getSystemMessageList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getSystemMessageList(true)
            }
        })
        // The right title-bar icon set in initWidgets triggers the clear; the view argument is
        // ignored.
        setTitleBarRightClick { view -> clearSystemMessage() }
    }

    override fun loadData() {
        getSystemMessageList(true)
    }

    fun getSystemMessageList(isRefresh: Boolean) {
        NetWorkManager.api.getSystemList(page.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({ result ->
                    if (result.status == 1) {
                        // Rows are cleared only when a refresh succeeds with status 1, so a failed
                        // or rejected refresh leaves the old list on screen.
                        if (isRefresh) systemMessageList.clear()
                        systemMessageList.addAll(result.result)
                        findViewById<RecyclerView>(R.id.system_message_rv).adapter?.notifyDataSetChanged()
                    }
                    // Fewer rows than meta.perPage marks the last page; for example, perPage 20
                    // with 7 rows stops further load-more. This check runs even when status is not
                    // 1.
                    if (result.result.size < result.meta.perPage) {
                        findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishLoadMoreWithNoMoreData()
                    }
                    // Both finish calls run on every response, because this handler does not track
                    // which gesture started the request.
                    findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishLoadMore()
                }, { e ->
                    ToastUtil.show(e.message)
                    // Undoing the increment from onLoadMore makes the next load-more ask for the
                    // same page again; a failed refresh leaves page at 1.
                    if (!isRefresh) page--
                    findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishLoadMore()
                })
    }

    private fun clearSystemMessage() {
        NetWorkManager.api.clearSystemMessage()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({ result ->
                    ToastUtil.show(result.text)
                    // Paging is reset so that the reload after the server-side clear starts from
                    // the first page.
                    page = 1
                    getSystemMessageList(true)
                }, { e ->
                    ToastUtil.show(e.message)
                })
    }

    override fun itemOnLongClick(msgId: String) {

    }

    override fun itemClickCallback(url: String) {

    }
}
