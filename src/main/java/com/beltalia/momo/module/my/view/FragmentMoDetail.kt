/*
 * Shows a paged, pull-to-refresh list of Detail records from the diamondLogAccount endpoint,
 * filtered by a label passed to newInstance. The refresh listener, the load-more listener and
 * loadData all call sendHttp with the current page. A successful response goes to setPage, which
 * may flag the end of data, and then to setView, which updates the list held by the adapter and
 * moves page forward.
 */
package com.beltalia.momo.module.my.view

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Detail
import com.beltalia.momo.module.my.adapter.DetailAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout

private const val ARG_PARAM = "param"

class FragmentMoDetail : BaseFragment() {
    private var param: String? = null

    companion object {
        @JvmStatic
        fun newInstance(param: String): FragmentMoDetail {
            return FragmentMoDetail()
                .apply {
                    arguments = Bundle().apply {
                        // The label goes under the literal key "param", which initData reads back,
                        // so both keys must match.
                        putString("param", param)
                    }
                }
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(activity)
        // The adapter wraps this same list, so setView edits it in place and only notifies.
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter = DetailAdapter(list) {
        }
    }

    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            setOnLoadMoreListener {
                // Load-more requests the page that setView last advanced to.
                sendHttp()
            }
            setOnRefreshListener {
                // Page 1 tells setView to drop the current rows before adding the new ones.
                page = 1
                sendHttp()
            }
        }
    }

    override fun initData() {
        arguments?.let {
            param = it.getString("param")
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_detail
    }

    override fun loadData() {
        page = 1
        sendHttp()
    }

    private var page = 1
    private val list = ArrayList<Detail>()

    fun sendHttp() {
        // Turns the tab label into the request's type code; a null or unknown label gets "1", the
        // same as "全部".
        val type = when (param) {
            "全部" -> "1"
            "收入" -> "2"
            "支出" -> "3"
            else -> "1"
        }
        NetWorkManager
            .getApi()
            .diamondLogAccount(page.toString(), type)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                // Only status 1 is treated as success. Otherwise the server text is shown and both
                // indicators finish as failed, with page unchanged, so the next attempt repeats
                // the same page.
                if (it.status == 1) {
                    setPage(it)
                    setView(it.result)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore()
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh()
                } else {
                    ToastUtil.show( "" + it.text)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh(false)
                    requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore(false)
                }
            }, {
                // Errors are logged as well as shown, and both indicators end as failed.
                LogUtil.I(it.toString())
                ToastUtil.show("" + it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore(false)
            })
    }

    private fun setPage(it: HttpResult<java.util.ArrayList<Detail>>?) {
        try {
            // No more data is flagged when a page is empty or has fewer rows than perPage, e.g. 4
            // rows with perPage 20. A null meta, perPage or result throws, and the catch leaves
            // the flag unset.
            if (it?.result?.size == 0 || (it?.meta?.perPage
                    ?: throw NullPointerException()) > it?.result?.size!!
            ) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setNoMoreData(true)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun setView(result: java.util.ArrayList<Detail>) {
        // A first-page response replaces the rows and any later page appends. page then
        // increments, e.g. after a refresh loads page 1 it becomes 2.
        if (page == 1)
            list.clear()
        page++
        list.addAll(result)
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter?.notifyDataSetChanged()
    }
}
