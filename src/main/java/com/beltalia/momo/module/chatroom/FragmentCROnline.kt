/*
 * Shows a paged list of the users online in one chat room. The room id comes from the fragment
 * arguments or from reFreshData. loadData, pull-to-refresh and reFreshData reset page to 1, while
 * load-more keeps the current page; all of them call sendHttp. On success, setPage turns off
 * load-more when a page comes back short, and setView replaces or appends rows in the list the
 * adapter reads. Both the success and error paths stop the refresh and load-more spinners.
 */
package com.beltalia.momo.module.chatroom

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.CROnline
import com.beltalia.momo.module.chatroom.adapter.CROnLineAdapter
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.fragment_cr_online.*

private const val ARG_PARAM1 = "roomId"

/**
 * 聊天室 在线用户列表
 */
class FragmentCROnline : BaseFragment() {
    private var roomId = 1
    private var page = 1
    /**
     * The adapter keeps this same instance, so rows are cleared and added in place rather than
     * reassigned.
     */
    private var list: ArrayList<CROnline> = arrayListOf()


    companion object {
        @JvmStatic
        fun newInstance(param1: String) =
            FragmentCROnline().apply {
                arguments = Bundle().apply {
                    // param1 must be a numeric string; otherwise toInt throws
                    // NumberFormatException.
                    putInt(ARG_PARAM1, param1.toInt())
                }
            }
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_cr_online
    }

    override fun initData() {
        // Without arguments the room becomes 0, not the field's default of 1.
        roomId = arguments?.getInt(ARG_PARAM1) ?: 0
    }

    override fun initWidgets() {
        mRv.layoutManager = LinearLayoutManager(activity)
        mRv.adapter = CROnLineAdapter(list) {
            context?.run {
                // The callback receives the clicked row position, which is used to look up user_id
                // in list.
                startActivity(Intent(context, ActivityUserHome::class.java).putExtra("user_id", list[it].user_id.toString()))
            }
        }
    }

    override fun setListeners() {
        mRefresh.setEnableAutoLoadMore(true)
        mRefresh.setOnLoadMoreListener {
            sendHttp()
        }
        mRefresh.setOnRefreshListener {
            // Turns load-more back on in case setPage turned it off for the previous data.
            mRefresh.setNoMoreData(false)
            page = 1
            sendHttp()
        }
    }

    /**
     * 刷新数据
     */
    fun reFreshData(roomId: Int) {
        this.roomId = roomId
        mRefresh.setNoMoreData(false)
        page = 1
        sendHttp()
    }

    override fun loadData() {
        //首次默认加载数据
        page = 1
        sendHttp()
    }


    private fun sendHttp() {
        NetWorkManager.getApi().onlineUserList(roomId.toString(), page.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({
                LogUtil.I(it.toString())
                // Any status other than 1 shows the server text and leaves list and page
                // unchanged.
                if (it.status == 1) {
                    setPage(it)
                    setView(it.result)
                } else {
                    ToastUtil.show("" + it.text)
                }

                mRefresh.finishLoadMore()
                mRefresh.finishRefresh()
            }, {
                mRefresh.finishLoadMore()
                mRefresh.finishRefresh()
            })

    }


    private fun setPage(it: HttpResult<ArrayList<CROnline>>?) {
        try {
            // For example, perPage 20 and 12 rows means no more data. A null meta or result throws
            // at !!, is caught, and leaves load-more on.
            if (it?.result?.size == 0 || it?.meta?.perPage!! > it?.result?.size!!) {
                mRefresh.setNoMoreData(true)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(data: ArrayList<CROnline>) {
        if (page == 1) {
            list.clear()
        }
        // page only advances after a successful response, so a failed request retries the same
        // page.
        page++
        list.addAll(data)
        mRv?.adapter?.notifyDataSetChanged()
    }
}
