/*
 * Lists the user's close friends and lets each one be opened or removed. loadData and
 * pull-to-refresh both call getMyBosonFriend, which refills dataList in place. The BosomAdapter
 * built in initWidgets holds that same list, so notifyDataSetChanged is enough to show new rows.
 * The adapter reports taps through BosomAdapter.ItemOnClickCallback: an item tap opens
 * ActivityUserHome, while a remove request shows a popup whose single option sends removeFriend
 * and, on success, reloads the list.
 */
package com.beltalia.momo.module.home.view

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.BosomFriend
import com.beltalia.momo.module.home.adapter.BosomAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * This Bundle key is shared by newInstance and initData.
 */
private const val ARG_PARAM1 = "param1"

class BosomFriendFragment : BaseFragment(),BosomAdapter.ItemOnClickCallback {
    private var param1: String? = null

    /**
     * Reads back the param1 stored by newInstance; it stays null when the fragment has no
     * arguments.
     */
    override fun initData() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
        }
    }

    override fun bindLayout(): Int = R.layout.fragment_bosom_friend

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv).adapter =
            BosomAdapter(dataList,this)
        requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv)
            .addItemDecoration(
                RecyclerItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.x10),
                    resources.getDimensionPixelOffset(R.dimen.x10)
                )
            )
    }

    /**
     * The fragment and the adapter share this list. It is only cleared and refilled, never
     * replaced, so the adapter's reference keeps pointing at current data.
     */
    private val dataList = mutableListOf<BosomFriend>()

    override fun loadData() {
        getMyBosonFriend()
    }

    /**
     * Load-more is turned off, and a pull re-requests the whole list instead of appending to it.
     */
    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
            .setOnRefreshListener {
                getMyBosonFriend()
            }
    }

    /**
     * Status 1 replaces the list, while any other status keeps the old rows and shows the server's
     * text. life(this) ties the subscription to this fragment's lifecycle through RxLife.
     */
    private fun getMyBosonFriend() {
        NetWorkManager.getApi().getMyBosomFriend("1")
            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({ data ->
                if (data.status == 1) {
                    dataList.clear()
                    dataList.addAll(data.result)
                    requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv)
                        ?.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(data.text)
                }
                // finishRefresh runs for a success, a failure status and an error alike, so the
                // refresh indicator stops in every outcome.
                requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
                    .finishRefresh()
            }, {
                ToastUtil.show(it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
                    .finishRefresh()
            })
    }
    /**
     * Builds a popup next to the tapped row that offers to remove userId.
     */
    private fun showMorePop(userId: String, view: View) {
        val morePopView =
            LayoutInflater.from(requireActivity()).inflate(R.layout.menu_remove_friend, null, false)
        val morePop = PopupWindow(
            morePopView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        morePopView.findViewById<TextView>(R.id.remove_friend_tv).setOnClickListener {
            // The popup is dismissed first, so the menu closes whatever the request's outcome.
            morePop.dismiss()
            requestRemoveFriend(userId)
        }
        // A background drawable, here transparent, together with setOutsideTouchable lets a tap
        // outside the popup dismiss it.
        activity?.let { morePop.setBackgroundDrawable(ContextCompat.getDrawable(it, R.color.transparent)) }
        morePop.setOutsideTouchable(true)
        // getLocationInWindow fills [x, y], and only y is used. With Gravity.END the popup sits
        // x30 in from the window's right edge, and its top is x15 below the row's top; for
        // example, a row at y=400 with x15 of 15px places it at 415.
        val location = IntArray(2)
        view.getLocationInWindow(location)
        morePop.showAtLocation(
            view, Gravity.TOP or Gravity.END,
            resources.getDimensionPixelOffset(R.dimen.x30),
            location[1] + resources.getDimensionPixelOffset(R.dimen.x15)
        )
    }

    companion object {
        /**
         * Only param1 goes into the arguments; param2 is accepted but not stored.
         */
        fun newInstance(param1: String, param2: String) =
            BosomFriendFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }

    override fun itemOnClickCallback(userId: String) {
        // Passes the tapped friend's id under the user_id extra.
        startActivity(Intent(requireActivity(),ActivityUserHome::class.java).putExtra("user_id",userId))
    }

    /**
     * Removal is not immediate: the adapter's request only opens the popup at the tapped view.
     */
    override fun removeFriend(userId: String,view:View) {
        showMorePop(userId,view)
    }
    private fun requestRemoveFriend(userId: String){
        // The server text is shown whatever the status; on status 1 the list is fetched again so
        // the removed friend disappears.
        NetWorkManager.getApi().removeFriend(userId).compose(SchedulerProvider.getInstance().applySchedulers()).life(this).subscribe({data->
            ToastUtil.show(data.text)
            if(data.status==1){
                //移除好友成功
                getMyBosonFriend()
            }
        },{
            ToastUtil.show(it.message)
        })
    }
}
