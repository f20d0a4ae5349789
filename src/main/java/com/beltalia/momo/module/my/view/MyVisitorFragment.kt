/*
 * Shows a paged list of visitors along with three counters taken from the response's count object.
 * requestVisitorList does every fetch, and its isRefresh flag decides whether the page replaces
 * dataList or is appended to it. The page field is shared with the refresh listeners: refresh
 * resets it to 1, load-more increments it first, and a failed load-more steps it back. Tapping a
 * visitor opens the user home screen with the id the adapter reports.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Visitor
import com.beltalia.momo.entity.VisitorBase
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.my.adapter.VisitorAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.functions.Consumer

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MyVisitorFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyVisitorFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * One-based page number that requestVisitorList sends as a string.
     */
    private var page = 1

    /**
     * Shared by reference with VisitorAdapter, so it is only changed in place and then announced
     * with notifyDataSetChanged.
     */
    private val dataList: MutableList<Visitor> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.my_visitor_rv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.my_visitor_rv).adapter =
            VisitorAdapter(dataList) {
                this.startActivity(
                    Intent(activity, ActivityUserHome::class.java)
                        .putExtra("user_id", it)
                )
            }
    }

    override fun loadData() {
        // The first load counts as a refresh, so any earlier contents are replaced.
        requestVisitorList(true)
    }

    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.my_visitor_srl)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    page++
                    requestVisitorList(false)
                }

                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    requestVisitorList(true)
                }

            })
    }

    private fun requestVisitorList(isRefresh: Boolean) {
        NetWorkManager.getApi().getMyVisitorList("1", page.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this as LifecycleOwner)
            .subscribe(Consumer<HttpResult<VisitorBase>> {
                if (it.status == 1) {
                    // A refresh clears first so the list holds only page 1; a load-more keeps
                    // earlier pages and appends.
                    if (isRefresh) dataList.clear()
                    dataList.addAll(it.result.list)
                    requireView().findViewById<RecyclerView>(R.id.my_visitor_rv)
                        ?.adapter?.notifyDataSetChanged()
                    // Fewer rows than perPage means the last page, e.g. 4 rows with perPage 20
                    // switches load-more to its no-more-data state.
                    if(it.result.list.size < it.meta.perPage){
                        requireView().findViewById<SmartRefreshLayout>(R.id.my_visitor_srl).finishLoadMoreWithNoMoreData()
                    }
                    // The counters are rewritten on every successful reply, load-more pages
                    // included.
                    requireView().findViewById<TextView>(R.id.total_num_tv).text = it.result.count.views_num
                    requireView().findViewById<TextView>(R.id.today_num_tv).text = it.result.count.todayUv
                    requireView().findViewById<TextView>(R.id.today_total_num_tv).text = it.result.count.todayPv
                } else {
                    // Steps back the increment from onLoadMore so a retry asks for the same page;
                    // a refresh stays on page 1.
                    if (!isRefresh) page--
                    ToastUtil.show(it.text)
                }
                // Both indicators are stopped on every reply, since either gesture may have
                // started the request.
                requireView().findViewById<SmartRefreshLayout>(R.id.my_visitor_srl).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.my_visitor_srl).finishRefresh()
            }, Consumer<Throwable> {
                // On failure dataList is left untouched, the indicators are stopped and a
                // load-more page is stepped back so it is requested again.
                if (!isRefresh) page--
                requireView().findViewById<SmartRefreshLayout>(R.id.my_visitor_srl).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.my_visitor_srl).finishRefresh()
                ToastUtil.show(it.message)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_my_visitor
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MyVisitorFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MyVisitorFragment().apply {
                // Stored under the keys that onCreate reads into param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
