/*
 * Shows two lists of accost reminders, today's and older ones, loaded page by page from the API
 * into two adapters that share the backing lists. The order of calls is as follows. loadData
 * fetches the first page and wires the delete button. setListeners makes pull-to-refresh reset
 * page to 1 and load-more advance it. Each successful response either replaces or appends to both
 * lists. A failed load-more rolls page back, and deleting history clears only the older list once
 * the server confirms.
 */
package com.beltalia.momo.module.my.view.accost

import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.AccostRemindBase
import com.beltalia.momo.entity.AccostRemindEntity
import com.beltalia.momo.module.my.adapter.AccostRemindAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_accost_remind_list.*

class AccostRemindListActivity : BaseActivity() {

    // Backs oldAdapter, so it is changed in place and never reassigned; the same holds for
    // todayData and adapter.
    private val oldData = arrayListOf<AccostRemindEntity>()
    private val todayData = mutableListOf<AccostRemindEntity>()
    // Page number sent to the API; onLoadMore raises it before requesting and onListFailed lowers
    // it again if that load-more fails.
    private var page = 1
    // The adapters wrap the lists directly, so any change to a list must be followed by
    // notifyDataSetChanged; their item callbacks do nothing.
    private val adapter =
        AccostRemindAdapter(todayData) {}
    private val oldAdapter = AccostRemindAdapter(oldData) {}


    override val useTitleBar: Boolean
        get() = true
    override val bindLayout: Int
        get() = R.layout.activity_accost_remind_list

    override fun initWidgets() {
        setTitleBarText("搭讪提醒")
        today_rv.layoutManager = LinearLayoutManager(this)
        today_rv.adapter = adapter
        history_rv.layoutManager = LinearLayoutManager(this)
        history_rv.adapter = oldAdapter
    }

    override fun loadData() {
        getAccostRemindList(true)
        delete_iv.setOnClickListener {
            removeHistory()
        }
    }

    override fun setListeners() {
        accost_remind_srl.setEnableLoadMore(true)
        accost_remind_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page += 1
                getAccostRemindList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getAccostRemindList(true)
            }
        })
    }


    // isRefresh decides whether both lists are cleared before appending, and on failure whether
    // page is rolled back.
    fun getAccostRemindList(isRefresh: Boolean) {
        NetWorkManager.getApi().getAccostRemindList(page.toString()).compose(
            SchedulerProvider.getInstance().applySchedulers()
        ).life(this).subscribe({ data: HttpResult<AccostRemindBase> ->
            if (data.status == 1) {
                // Clearing waits for a successful response, so a failed refresh leaves the current
                // lists on screen.
                if (isRefresh) {
                    todayData.clear()
                    oldData.clear()
                }
                todayData.addAll(data.result.today_list ?: arrayListOf())
                oldData.addAll(data.result.other_list ?: arrayListOf())
                accost_remind_srl.finishRefresh()
                accost_remind_srl.finishLoadMore()
                // Load-more is shut off only when both lists came back shorter than perPage; with
                // perPage 20, getting 20 today items and 5 older ones still allows another load.
                if ((data.result.other_list?.size
                        ?: 0) < data.meta.perPage && (data.result.today_list?.size ?: 0) < data.meta.perPage
                ) {
                    accost_remind_srl.finishLoadMoreWithNoMoreData()
                }
                today_rv.adapter?.notifyDataSetChanged()
                history_rv.adapter?.notifyDataSetChanged()
                today_num_tv.text = data.result.today_num
            } else {
                ToastUtil.show(data.text)
                onListFailed(isRefresh)
            }
        }, { throwable ->
            ToastUtil.show(throwable?.message)
            onListFailed(isRefresh)
        })
    }

    private fun onListFailed(isRefresh: Boolean) {
        // Example: loading page 2 fails, so page returns to 1 and the next load-more asks for page
        // 2 again; a refresh has already set page to 1 and is left alone.
        if (!isRefresh) page -= 1
        accost_remind_srl.finishRefresh()
        accost_remind_srl.finishLoadMore()
    }

    private fun removeHistory() {
        NetWorkManager.getApi()
            .deleteAccostRemindHistory().compose(
                SchedulerProvider.getInstance().applySchedulers()
            ).life(this).subscribe({
                ToastUtil.show(it.text)
                // The server text is toasted whatever the status; the local history is cleared
                // only on status 1.
                if (it.status == 1) {
                    oldData.clear()
                    history_rv.adapter?.notifyDataSetChanged()
                }
            }, {
                ToastUtil.show(it.message)
            })
    }
}
