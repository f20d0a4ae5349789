/*
 * Shows a paged list of dynamic comments in a pull-to-refresh layout, fetching each page from the
 * network API and adding it to a list that the adapter displays. loadData makes the first fetch
 * and shows a loading dialog while it runs. After that, the refresh gesture and refreshData start
 * again from page 1 and replace the list, while load-more moves to the next page and appends it.
 * Tapping an item opens the dynamic details screen for the value the adapter hands back.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.DynamicComment
import com.beltalia.momo.module.dynamic.ActivityDynamicDetails
import com.beltalia.momo.module.msg.adapter.DynamicCommentAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_dynamic_comment.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DynamicCommentFragment : BaseFragment(){

    private var param1: String? = null
    private var param2: String? = null

    /**
     * Page number sent to the API, starting at 1. Load-more increments it before fetching, and a
     * failed load-more decrements it again so the next attempt asks for the same page.
     */
    private var page = 1
    private val data = mutableListOf<DynamicComment>()

    /**
     * Stays true only until loadData has started the first fetch, and getData shows the loading
     * dialog only while it is set.
     */
    private var isFirst = true

    override fun initData() {

        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun initWidgets() {

        dynamic_comment_message_srl.setEnableLoadMore(true)
        dynamic_comment_message_rv.layoutManager = LinearLayoutManager(activity)

        // The value passed to this callback goes out as the record_id extra, and input is always
        // "0" from this screen.
        dynamic_comment_message_rv.adapter = DynamicCommentAdapter(data){
            startActivity(
                Intent(activity, ActivityDynamicDetails::class.java)
                    .putExtra("record_id",it)
                    .putExtra("input","0")
            )
        }


        dynamic_comment_message_rv.addItemDecoration(RecyclerItemDecoration(
            0,
            resources.getDimensionPixelOffset(
                R.dimen.x15
            )))


    }

    override fun loadData() {
        // isFirst is cleared after this call returns, but getData has already checked it, so only
        // this first request shows the dialog.
        getData(true)
        isFirst = false
    }

    override fun setListeners() {

        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page++
                getData(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData(true)
            }

        })

    }

    fun getData(isRefresh:Boolean) {

        if (isFirst) {
            showLoadingDialog()
        }

        NetWorkManager.getApi()
            .getDynamicCommentList(page.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(
                {
                    if (it.status == 1){
                        if (isRefresh){
                            // The list is cleared only on refresh, so a load-more result for page
                            // 3 lands after pages 1 and 2 already in the list.
                            data.clear()
                        }
                        data.addAll(it.result)
                        dynamic_comment_message_rv.adapter?.notifyDataSetChanged()
                        // a page shorter than perPage means there is nothing more to load
                        dynamic_comment_message_srl.setNoMoreData(!(it.result.size >= it.meta.perPage))
                    }else{
                        ToastUtil.show(it.text)
                    }

                    // Both finish calls run whichever gesture started the request, so neither
                    // spinner is left running. dismissLoadingDialog also runs on requests that
                    // showed no dialog.
                    dynamic_comment_message_srl.finishLoadMore()
                    dynamic_comment_message_srl.finishRefresh()
                    dismissLoadingDialog()
                },
                {
                    if (!isRefresh) {
                        // Only a load-more moved the page forward, so only a load-more is undone
                        // here, because refreshes already request page 1.
                        page--
                    }
                    ToastUtil.show(it.message)
                    dynamic_comment_message_srl.finishLoadMore()
                    dynamic_comment_message_srl.finishRefresh()
                    dismissLoadingDialog()
                }
            )

    }

    /**
     * Does the same as a pull-to-refresh but can be called from outside, as DynamicMessageActivity
     * does after clearing messages.
     */
    fun refreshData(){
        page = 1
        getData(true)
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_dynamic_comment
    }


    companion object {
        /**
         * Stores both strings in the arguments bundle, where initData reads them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DynamicCommentFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
