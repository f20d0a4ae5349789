/*
 * Shows a paged list of visitor records in a RecyclerView, backed by a SmartRefresh layout with
 * pull-to-refresh and load-more. Refresh and load-more both go through requestVisitorList, which
 * fills the shared dataList that the adapter also reads. The page counter is moved before each
 * request and moved back when a load-more fails. Tapping a row opens ActivityUserHome with the
 * tapped value as the "user_id" extra.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Visitor
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.my.adapter.VisitOtherAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_visit_ohter.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class VisitOtherFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * One-based page number sent with each request. A failed load-more from page 2 goes 2 → 3 →
     * back to 2, so the next pull retries page 3.
     */
    private var page: Int = 1
    /**
     * The adapter holds this same list instance, so changing it and calling notifyDataSetChanged
     * is how the rows are updated.
     */
    private val dataList = mutableListOf<Visitor>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_visit_ohter
    }

    override fun initWidgets() {
        view!!.visit_other_rv.layoutManager = LinearLayoutManager(activity)
        view!!.visit_other_rv.adapter = VisitOtherAdapter(dataList){
            startActivity(
                    Intent(activity, ActivityUserHome::class.java).putExtra(
                            "user_id",
                            it
                    )
            )
        }
    }

    override fun loadData() {
        requestVisitorList(true)
    }

    override fun setListeners() {
        view!!.visit_other_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is advanced before the request, so requestVisitorList asks for the next
                // page.
                page++
                requestVisitorList(false)
            }

            // Refresh restarts at page 1, and isRefresh=true clears the old rows once the response
            // arrives.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestVisitorList(true)
            }
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                VisitOtherFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    /**
     * 获取访问记录列表，刷新时清空已有数据
     */
    private fun requestVisitorList(isRefresh: Boolean) {
        // life(this) binds the subscription to this fragment's lifecycle. Both callbacks run on
        // the schedulers that applySchedulers sets.
        NetWorkManager.getApi().getMyVisitorList("2", page.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({
                    if (it.status == 1) {
                        if (isRefresh) {
                            dataList.clear()
                        }
                        dataList.addAll(it.result.list)
                        view!!.visit_other_rv?.adapter?.notifyDataSetChanged()
                        // A short page means there is no more data. For example, with perPage 10
                        // and 7 rows returned, the footer switches to its no-more-data state.
                        if (it.result.list.size < it.meta.perPage) {
                            view!!.visit_other_srl.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        ToastUtil.show(it.text)
                        // Undo the increment from onLoadMore so the same page is requested again.
                        if (!isRefresh) page--
                    }
                    // One subscriber serves both gestures, so it closes both indicators, whichever
                    // one started the call.
                    view!!.visit_other_srl.finishLoadMore()
                    view!!.visit_other_srl.finishRefresh()
                }, {
                    ToastUtil.show(it.message)
                    if (!isRefresh) page--
                    view!!.visit_other_srl.finishLoadMore()
                    view!!.visit_other_srl.finishRefresh()
                })
    }

}
