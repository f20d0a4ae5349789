/*
 * Shows a paged list of contacts from the server, lets the user select entries, and sends one
 * unfollow request for each selected contact. The "tag" intent extra picks the title and two type
 * strings: one is passed to ManageFollowAdapter and the other is sent with each list request.
 * Pull-to-refresh resets page to 1 and replaces data, while load-more increments page and appends
 * to it. Deletion counts responses with time and allTime, and reloads the first page only after
 * the last response, so the list is fetched once per batch rather than once per request.
 */
package com.beltalia.momo.module.msg.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Contacts
import com.beltalia.momo.module.msg.adapter.ManageFollowAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class ManageFollowActivity : BaseActivity() {

    /**
     * Number of responses received so far for the current batch of unfollow requests; it is
     * compared with allTime to detect when the batch has finished.
     */
    private var time = 0
    private var allTime = 0
    private var page = 1
    /**
     * The adapter is built on this same list, so every change made here is followed by
     * notifyDataSetChanged.
     */
    private val data: MutableList<Contacts> = mutableListOf()
    private var type = ""

    override fun bindLayout(): Int {
        return R.layout.activity_manage_follow
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initWidgets() {
        type = if (intent.hasExtra("tag")) {
            setTitleBarText("管理好友")
            "2"
        } else {
            setTitleBarText("管理关注")
            "1"
        }

        findViewById<RecyclerView>(R.id.follow_rv).apply {
            layoutManager = LinearLayoutManager(this@ManageFollowActivity)
            // The callback resets the response counter and recounts the selected items, which
            // keeps allTime equal to the current selection size.
            adapter = ManageFollowAdapter(type, data) {
                time = 0
                allTime = data.filter { o -> o.isSelected }.size
            }
        }
    }

    override fun loadData() {
        getAttentionList(true)
    }

    override fun setListeners() {
        findViewById<SmartRefreshLayout>(R.id.follow_srl).apply {
            setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    getAttentionList(false)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getAttentionList(true)
                }
            })
        }

        click(
                findViewById(R.id.all_selected_tv),
                findViewById(R.id.delete_tv),
                findViewById(R.id.back_tv)
        )
    }

    override fun onWidgetsClick(v: View) {
        when (v) {
            findViewById<TextView>(R.id.all_selected_tv) -> {
                time = 0
                // Select everything if anything is unselected, otherwise clear the selection
                val hasUnselected = data.find { o -> !o.isSelected } != null
                if (hasUnselected) {
                    data.forEach { o -> o.isSelected = true }
                } else {
                    data.forEach { o -> o.isSelected = false }
                }
                findViewById<RecyclerView>(R.id.follow_rv).adapter?.notifyDataSetChanged()

            }
            findViewById<TextView>(R.id.delete_tv) -> {
                // The batch size is fixed before any request starts; for example, 3 selected
                // contacts give allTime = 3, and the reload fires once the third response arrives.
                allTime = data.filter { o -> o.isSelected }.size

                data.forEachIndexed { index, contacts -> if (contacts.isSelected) unFollowUser(contacts.user_id, index) }
            }
            findViewById<TextView>(R.id.back_tv) -> finish()
        }
    }

    /**
     * 获取关注列表
     */
    private fun getAttentionList(mIsRefresh: Boolean) {
        // This local value shadows the field type: list requests send "0" when the tag extra is
        // present and "1" when it is not.
        val type = if (intent.hasExtra("tag")) "0" else "1"
        NetWorkManager.api.getContactsList(type, page.toString()).compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this).subscribe({ result ->
                    if (result.status == 1) {
                        // Old rows are dropped only after a successful response, so a failed or
                        // rejected refresh keeps the current list on screen.
                        if (mIsRefresh) data.clear()
                        data.addAll(result.result)
                        findViewById<RecyclerView>(R.id.follow_rv).adapter?.notifyDataSetChanged()
                    } else {
                        ToastUtil.show(result.text)
                    }
                    // The matching finish call runs whatever the status is, so the refresh or
                    // load-more spinner stops on every response.
                    if (mIsRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.follow_srl).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.follow_srl).finishLoadMore()
                    }
                    // A meta.perPage below 20 switches off further load-more; this checks the page
                    // size reported by the server, not how many rows came back.
                    if (result.meta.perPage < 20) {
                        findViewById<SmartRefreshLayout>(R.id.follow_srl).finishLoadMoreWithNoMoreData()
                    }
                }, { e ->
                    if (mIsRefresh) {
                        findViewById<SmartRefreshLayout>(R.id.follow_srl).finishRefresh()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.follow_srl).finishLoadMore()
                    }
                    ToastUtil.show(e.message)
                })
    }

    /**
     * 取消关注
     */
    private fun unFollowUser(userId: String, pos: Int) {
        NetWorkManager.api.followUser(userId, "0").compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this).subscribe({ result ->
                    LogUtil.I("")
                    // Success and failure both count toward the batch, so a failed unfollow still
                    // lets the final reload happen.
                    time++
                    if (time == allTime) {
                        page = 1
                        getAttentionList(true)
                    }
                    ToastUtil.show(result.text)
                }, { e ->
                    time++
                    if (time == allTime) {
                        page = 1
                        getAttentionList(true)
                    }
                    ToastUtil.show(e.message)

                })
    }
}
