/*
 * Shows a paged, pull-to-refresh list of Detail records from the wages endpoint, filtered by a
 * label passed to newInstance. Refresh, load-more and loadData all go through sendHttp, which
 * requests the current page. On success, setPage may mark the end of data, then setView fills the
 * list that the adapter shares and advances page.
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

private const val ARG_PARAM = "param1"

class FragmentMeiDetail : BaseFragment() {
    private var param: String? = null

    companion object {
        @JvmStatic
        fun newInstance(param: String): FragmentMeiDetail {
            // The label is stored under the literal key "param1", which initData reads back, so
            // the two keys must match.
            return FragmentMeiDetail()
                .apply {
                    arguments = Bundle().apply {
                        putString("param1", param)
                    }
                }
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(activity)
        // The adapter keeps this same list instance, so setView can change it in place and only
        // needs to notify.
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter = DetailAdapter(list) {
        }
    }

    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // Load-more asks for whatever page setView last advanced to.
            setOnLoadMoreListener {
                sendHttp()
            }
            setOnRefreshListener {
                // Resetting to 1 makes setView clear the old rows when the response arrives.
                page = 1
                sendHttp()
            }
        }
    }

    override fun initData() {
        arguments?.let {
            param = it.getString("param1")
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
        // Maps the tab label to the request's type code; a null or unknown label gets "0", the
        // same code as "全部".
        var  type = when (param) {
            "全部" -> "0"
            "提现" -> "1"
            "入账" -> "2"
            "钻石兑换" -> "3"
            else -> "0"
        }
        NetWorkManager.getApi().wages(page.toString(),type)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                // Only status 1 counts as success. Any other status shows the server text and
                // fails both refresh and load-more, leaving page unchanged so a retry asks for the
                // same page.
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
                ToastUtil.show("" + it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishRefresh(false)
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh)?.finishLoadMore(false)
            })
    }

    private fun setPage(it: HttpResult<java.util.ArrayList<Detail>>?) {
        try {
            // The end of data is reached when a page is empty or shorter than perPage, e.g.
            // perPage 10 with 7 rows. A missing meta, perPage or result throws here, and the catch
            // then skips the flag.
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
        // Page 1 replaces the rows and later pages append. For example, a refresh sends page 1,
        // clears the list, then leaves page at 2 for the next load-more.
        if (page == 1)
            list.clear()
        page++
        list.addAll(result)
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter?.notifyDataSetChanged()
    }
}
