/*
 * Shows a paged list of lucky-carp history entries in a RecyclerView inside a pull-to-refresh
 * layout. onCreate builds the list, wires the listeners and loads page 1. Refresh resets the page
 * counter and replaces the list, while load-more advances the counter and appends. Every response,
 * success or failure, ends both the refresh and load-more animations, and a failed load-more rolls
 * the counter back.
 */
package com.beltalia.momo.module.sign_in

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.LuckyHistory
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.dialog_history_lucky_list.*

class LuckyCarpHistoryActivity : AppCompatActivity() {

    // Page number sent to the API; the listeners change it before calling loadData, which reads
    // it.
    private var page = 1
    // The adapter holds this same list, so loadData changes it in place and then notifies the
    // adapter instead of replacing it.
    private val data = mutableListOf<LuckyHistory.UserListBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_history_lucky_list)
        initWidgets()
        setListeners()

        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, 0, 0)
        MyStatusBarUtil.setStatusBarColor(this, 0, false)
    }

    fun initWidgets() {
        history_rv.layoutManager = LinearLayoutManager(this)
        history_rv.adapter = LuckyHistoryAdapter(data)
        loadData(true)
    }

    fun setListeners() {
        history_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                loadData(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                loadData(false)
            }
        })

        close_iv.setOnClickListener { finish() }
    }

    fun loadData(isRefresh: Boolean) {
        NetWorkManager.getApi().luckyCarpHistory(page.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    if (isRefresh) {
                        data.clear()
                    }

                    data.addAll(it.result.user_list)
                    // A page shorter than perPage marks the end; for example, 7 items with perPage
                    // 10 stops further load-more.
                    if (it.result.user_list.size < it.meta.perPage) {
                        history_srl.finishLoadMoreWithNoMoreData()
                    }

                    history_rv?.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(it.text)
                    // Undo the increment from onLoadMore so the next load-more asks for the same
                    // page again.
                    if (!isRefresh) page--
                }

                history_srl.finishLoadMore()
                history_srl.finishRefresh()
            }, {
                ToastUtil.show(it.message)
                if (!isRefresh) page--
                history_srl.finishLoadMore()
                history_srl.finishRefresh()
            })
    }
}
