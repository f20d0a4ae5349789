/*
 * Shows a pull-to-refresh list of bosom friends fetched from the server, and opens a user's home
 * page when a row is tapped. initWidgets gives the adapter the same dataList instance that
 * getMyBosonFriend later clears and refills, so the rows change in place before
 * notifyDataSetChanged is called. The first load and every pull-to-refresh both go through
 * getMyBosonFriend. Each result or error ends the refresh spinner.
 */
package com.beltalia.momo.module.home.view

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.BosomFriend
import com.beltalia.momo.module.home.adapter.BosomOldAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [BosomOldFriendFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BosomOldFriendFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Shared by reference with BosomOldAdapter. It is only changed in place and never reassigned,
     * so the adapter always sees the current rows.
     */
    private val dataList = mutableListOf<BosomFriend>()

    override fun initData() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv).layoutManager =
            LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv).adapter =
            BosomOldAdapter(dataList) {
                startActivity(
                    Intent(
                        requireActivity(),
                        ActivityUserHome::class.java
                    ).putExtra("user_id", it)
                )
            }

        requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv).addItemDecoration(
            RecyclerItemDecoration(
                resources.getDimensionPixelOffset(R.dimen.x10),
                resources.getDimensionPixelOffset(R.dimen.x10),
                0, 0
            )
        )
    }

    override fun setListeners() {
        // Load-more is switched off, so pulling to refresh is the only way to request the list
        // again.
        requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
            .setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
            .setOnRefreshListener {
                getMyBosonFriend()
            }
    }

    override fun loadData() {
        getMyBosonFriend()
    }

    private fun getMyBosonFriend() {
        NetWorkManager.getApi().getMyBosomFriend("2")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                // Only a status of 1 replaces the rows. On any other status the old rows stay on
                // screen and the server's text is shown instead.
                if (it.status == 1) {
                    // Clearing before adding makes each refresh replace the list instead of
                    // appending duplicates.
                    dataList.clear()
                    dataList.addAll(it.result)
                    requireView().findViewById<RecyclerView>(R.id.bosom_friend_list_rv)
                        ?.adapter
                        ?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(it.text)
                }
                // Called in both branches and in the error handler, so the refresh spinner stops
                // whatever the outcome.
                requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
                    .finishRefresh()
            }, {
                ToastUtil.show(it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.bosom_friend_list_srl)
                    .finishRefresh()
            })
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_bosom_friend
    }

    companion object {

        fun newInstance(param1: String, param2: String) =
            BosomOldFriendFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
