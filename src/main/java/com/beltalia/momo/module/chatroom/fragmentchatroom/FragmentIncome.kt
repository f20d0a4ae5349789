/*
 * Shows ConsuIncomeBean records as a paged list with pull-to-refresh and load-more. newInstance
 * stores roomId and type as arguments, and initData reads them back before the widgets are built.
 * Each sendHttp call fetches the current page. On success, setPage decides whether load-more stays
 * on, and setView fills the list and advances the page.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.ConsuIncomeBean
import com.beltalia.momo.module.chatroom.adapter.AdapterIncome
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.fragment_cr_online.*

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentIncome.newInstance] factory method to
 * create an instance of this fragment.
 */
private const val ARG_PARAM1 = "roomId"

class FragmentIncome : BaseFragment() {

    private var roomId: Int = 1

    private var type: String = "0"

    private var page: Int = 1

    /**
     * The adapter holds this same instance, so setView changes it in place and it must not be
     * reassigned.
     */
    private var list = ArrayList<ConsuIncomeBean>()

    companion object {
        @JvmStatic
        fun newInstance(param: Int,type: String) = FragmentIncome().apply {
            arguments = Bundle().apply {
                putInt(ARG_PARAM1, param)
                putString("type",type)
            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_cr_online
    }

    override fun initData() {
        roomId = arguments?.getInt(ARG_PARAM1) ?: 0
        // If no type was stored, calling toString on the null result yields the text "null", which
        // then goes to the adapter and the API.
        type = arguments?.getString("type").toString()
    }

    override fun initWidgets() {
        val layoutManager = LinearLayoutManager(activity)
        mRv.layoutManager = layoutManager
        val adapter = AdapterIncome(list,type)
        mRv.adapter = adapter
    }

    override fun setListeners() {
        mRefresh.setEnableAutoLoadMore(true)
        mRefresh.setOnLoadMoreListener { sendHttp() }
        mRefresh.setOnRefreshListener {
            // Refresh turns load-more back on, since setPage may have turned it off, and restarts
            // at page 1 so setView replaces the rows.
            mRefresh.setNoMoreData(false)
            page = 1
            sendHttp()
        }
    }

    override fun loadData() {
        page = 1
        sendHttp()
    }

    private fun sendHttp(){
        NetWorkManager.getApi().getIncome(type,"$page","")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1){
                    setPage(it)
                    setView(it.result)
                }else{
                    ToastUtil.show("${it.text}")
                }
                // Both spinners are stopped after any response, because either gesture may have
                // started the request.
                mRefresh.finishLoadMore()
                mRefresh.finishRefresh()
            },{
                mRefresh.finishLoadMore()
                mRefresh.finishRefresh()
            })
    }

    private fun setPage(it: HttpResult<List<ConsuIncomeBean>>?) {
        try {
            val perPage = it?.meta?.perPage
            val result = it?.result!!
            perPage?.let {
                // Example: with perPage 20, a page of 12 rows is treated as the last page; a page
                // of 20 rows keeps load-more on.
                if (perPage>result.size || result.size==0){
                    mRefresh.setNoMoreData(true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(data: List<ConsuIncomeBean>) {
        if (page==1) list.clear()
        // After the first load this becomes 2, so the next load-more asks for the second page.
        page ++
        list.addAll(data)
        mRv?.adapter?.notifyDataSetChanged()
    }
}
