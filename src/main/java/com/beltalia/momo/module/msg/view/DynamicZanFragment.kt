/*
 * Shows a paged list of likes on the user's dynamics, loaded from getDynamicLikeList into one list
 * that the adapter displays. Pull-to-refresh resets to page 1 and replaces the list. Load-more
 * advances the page and appends to the list. A failed load-more steps the page back, so the next
 * attempt asks for the same page again. Tapping a row opens ActivityDynamicDetails for that
 * record.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.DynamicLike
import com.beltalia.momo.module.dynamic.ActivityDynamicDetails
import com.beltalia.momo.module.msg.adapter.DynamicZanAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_dynamic_zan.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 动态-赞
 */
class DynamicZanFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * getData clears and fills this list in place, then notifies the adapter it was handed to in
     * initWidgets.
     */
    private val data: MutableList<DynamicLike> = mutableListOf()
    /**
     * One-based page number, sent to the server as a string.
     */
    private var page = 1
    /**
     * True until loadData has started its first request, so only that request shows the blocking
     * loading dialog.
     */
    private var isFirst = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_dynamic_zan
    }

    override fun initWidgets() {
        dynamic_zan_message_srl.setEnableLoadMore(true)
        dynamic_zan_message_rv.layoutManager = LinearLayoutManager(activity)
        // The click lambda gets the value passed on as "record_id"; "input" is always sent as "0"
        // from this screen.
        dynamic_zan_message_rv.adapter = DynamicZanAdapter(data) {
            startActivity(Intent(activity, ActivityDynamicDetails::class.java)
                .putExtra("record_id", it)
                .putExtra("input", "0")
            )
        }
        dynamic_zan_message_rv.addItemDecoration(
            RecyclerItemDecoration(
                right = resources.getDimensionPixelOffset(R.dimen.x15)
            )
        )
    }

    override fun loadData() {
        getData(true)
        // Cleared after getData returns: the dialog has already been shown inside it, and later
        // refreshes or load-mores run without it.
        isFirst = false
    }

    override fun setListeners() {
        dynamic_zan_message_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the request so getData asks for the next page.
                page++
                getData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData(true)
            }
        })
    }

    /**
     * When isRefresh is true, the response replaces the list; when it is false, the response is
     * appended.
     */
    fun getData(isRefresh: Boolean) {
        if (isFirst) {
            showLoadingDialog()
        }
        // life(this) binds the request to this fragment, and the schedulers transformer sets the
        // threads the callbacks run on.
        NetWorkManager.getApi().getDynamicLikeList(page.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(object : Consumer<HttpResult<ArrayList<DynamicLike>>> {
                override fun accept(result: HttpResult<ArrayList<DynamicLike>>) {
                    // Only status 1 is treated as success; any other status shows the server's
                    // text.
                    if (result.status == 1) {
                        if (isRefresh) {
                            data.clear()
                        }
                        data.addAll(result.result)
                        dynamic_zan_message_rv.adapter?.notifyDataSetChanged()
                        // Closes load-more when a page comes back short. For example, if perPage
                        // is 10, a 7-item page means no more data, while a full 10 keeps load-more
                        // on.
                        dynamic_zan_message_srl.setNoMoreData(result.result.size < result.meta.perPage)
                    } else {
                        ToastUtil.show(result.text)
                        // Undoes the increment from onLoadMore so the failed page is retried.
                        if (!isRefresh) page--
                    }
                    // Both finish calls run whichever gesture started the request, so the
                    // indicator stops in every case.
                    dynamic_zan_message_srl.finishLoadMore()
                    dynamic_zan_message_srl.finishRefresh()
                    dismissLoadingDialog()
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    ToastUtil.show(e.message)
                    if (!isRefresh) page--
                    dynamic_zan_message_srl.finishLoadMore()
                    dynamic_zan_message_srl.finishRefresh()
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Public counterpart of onRefresh: resets the page and reloads without a pull gesture.
     */
    fun refreshData() {
        page = 1
        getData(true)
    }

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DynamicZanFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
