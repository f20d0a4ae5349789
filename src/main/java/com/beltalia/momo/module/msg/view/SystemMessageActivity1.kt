/*
 * Shows a paged list of system messages in a dialog-style window pinned to the bottom of the
 * screen, with pull-to-refresh, load-more and a title-bar button that clears them all. Its state
 * is the page counter and systemMessageList. A refresh sets page to 1 and replaces the list, a
 * load-more raises page and appends, and a failed load-more steps page back. Every load goes
 * through getSystemMessageList, whose handlers also stop the refresh layout's spinners. Clearing
 * asks the server first and then reloads from page 1.
 */
package com.beltalia.momo.module.msg.view

import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity1
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.SystemMessage
import com.beltalia.momo.module.msg.adapter.SystemMessageAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class SystemMessageActivity1 : BaseActivity1(), SystemMessageAdapter.ItemOnClickCallback {
    /**
     * The 1-based page number sent to the server; it always holds the page of the latest request,
     * not the last one that succeeded.
     */
    private var page: Int = 1
    private val systemMessageList = mutableListOf<SystemMessage>()

    override fun initWidgets() {
        // Places the window at the bottom, full width and only as tall as its content, to match
        // the dialog theme chosen in useDialogTheme.
        window!!.setGravity(Gravity.BOTTOM)
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setTitleBarText("系统消息")
        setTitleBarRight(R.drawable.news_qingchu)
        findViewById<SmartRefreshLayout>(R.id.system_message_srl).setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.system_message_rv).run {
            layoutManager = LinearLayoutManager(this@SystemMessageActivity1)
            // systemMessageList is only mutated in place and never reassigned, so the list handed
            // to the adapter here is the same one getSystemMessageList fills before calling
            // notifyDataSetChanged.
            adapter = SystemMessageAdapter(systemMessageList, this@SystemMessageActivity1)
        }
    }

    override fun setListeners() {
        findViewById<SmartRefreshLayout>(R.id.system_message_srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request. If the request fails, the error handler
                // lowers it again, so a failed load of page 3 returns page to 2 and the next
                // load-more asks for 3 again.
                page += 1
                getSystemMessageList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getSystemMessageList(true)
            }
        })
        setTitleBarRightClick {
            clearSystemMessage()
        }

    }

    override fun loadData() {
        // The first load runs as a refresh while page still holds its starting value of 1.
        getSystemMessageList(true)
    }

    fun getSystemMessageList(isRefresh: Boolean) {
        NetWorkManager.getApi()
            .getSystemList(page.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                // Only status 1 changes the list; any other status leaves the rows as they are,
                // but the spinners below are still stopped.
                if (it.status == 1) {
                    // Clearing before adding makes a refresh replace the rows instead of stacking
                    // page 1 on top of the old rows.
                    if (isRefresh) systemMessageList.clear()
                    systemMessageList.addAll(it.result)
                    findViewById<RecyclerView>(R.id.system_message_rv).adapter?.notifyDataSetChanged()
                }
                // a short page means there is nothing more to load
                if (it.result.size < it.meta.perPage) findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishLoadMoreWithNoMoreData()
                // Both finish calls run because the handler does not track whether a refresh or a
                // load-more started the request.
                findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishLoadMore()
            }, {
                // Only a load-more rolls the page back; a refresh leaves it at 1.
                if (!isRefresh) page -= 1
                ToastUtil.show(it.message)
                findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.system_message_srl).finishLoadMore()

            })
    }

    private fun clearSystemMessage() {
        NetWorkManager.getApi()
            .clearSystemMessage()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                ToastUtil.show(it.text)
                // Reloads from page 1 so the list matches the server after clearing.
                page = 1
                getSystemMessageList(true)
            }, {
                ToastUtil.show(it.message)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_system_message1
    }

    override fun useTitleBar(): Boolean = true

    override fun useDialogTheme(): Boolean = true

    override fun itemClickCallback(url: String) {
    }

    override fun itemOnLongClick(msgId: String) {
    }

}
