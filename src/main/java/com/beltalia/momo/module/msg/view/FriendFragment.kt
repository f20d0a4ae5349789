/*
 * Shows a paged contacts list fetched from the network API and filtered by the text in a search
 * box. Refresh, load-more and each text edit all call getFriendList. That method fills the shared
 * friendList the adapter reads and settles the refresh layout's spinner. The page counter is
 * shared state that each trigger sets before the request. Tapping a row opens that user's home
 * screen, and the follow action opens a chat room for the contact.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Contacts
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.adapter.FriendListAdapter
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.fragment_friend.*

import io.reactivex.rxjava3.functions.Consumer

/**
 * A simple [Fragment] subclass.
 * Use the [FriendFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
class FriendFragment : BaseFragment(), FriendListAdapter.OnItemClickCallback {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * One-based page sent with each request. It is reset to 1 by refresh and search, incremented
     * before load-more, and decremented again if that load-more fails.
     */
    private var page = 1
    /**
     * The same list instance is handed to the adapter, so it must be mutated in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private val friendList = ArrayList<Contacts>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun initWidgets() {
        friend_rv.layoutManager = LinearLayoutManager(activity)
        friend_rv.adapter = FriendListAdapter(friendList, this)
    }

    override fun loadData() {
        // First load asks for page 1 with an empty keyword; page is still at its initial value of
        // 1 here.
        getFriendList(true, "")
    }

    override fun setListeners() {
        friend_list_srl.setEnableAutoLoadMore(true)
        friend_list_srl.setOnRefreshListener {
            page = 1
            // Refresh keeps the current search text, so pulling down reloads the filtered list,
            // not the full one.
            getFriendList(true, friend_search_et.text.toString())
        }
        friend_list_srl.setOnLoadMoreListener {
            page++
            getFriendList(false, friend_search_et.text.toString())
        }
        friend_search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                page = 1
                // Fires on every edit, so each typed character starts a new page-1 request that
                // replaces the list.
                getFriendList(true, s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    /**
     * isRefresh decides whether the results replace the list or are appended, and which spinner is
     * stopped. The page number is read from the field when the request is built.
     */
    private fun getFriendList(isRefresh: Boolean, keyword: String) {
        NetWorkManager.getApi().getContactsList("0", page.toString(), keyword)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(Consumer {
                    if (it.status == 1) {
                        if (isRefresh) {
                            // Cleared only on success, so a failed refresh leaves the old rows
                            // visible.
                            friendList.clear()
                        }
                        friendList.addAll(it.result)
                        friend_rv.adapter?.notifyDataSetChanged()
                    } else {
                        // When status is anything other than 1, the server's text is shown and the
                        // list stays unchanged, but the spinner is still stopped below.
                        ToastUtil.show(it.text)
                    }
                    if (isRefresh) {
                        friend_list_srl.finishRefresh()
                    } else {
                        friend_list_srl.finishLoadMore()
                    }
                    if (it.meta.perPage < 20) {
                        // When meta.perPage is below 20, further load-more is disabled. For
                        // example, a value of 12 marks the end.
                        friend_list_srl.finishLoadMoreWithNoMoreData()
                    }
                }, Consumer {
                    if (isRefresh) {
                        friend_list_srl.finishRefresh()
                    } else {
                        // Undoes the increment made in the load-more listener. A failed request
                        // for page 3 leaves page at 2, so the next load-more asks for page 3
                        // again.
                        page--
                        friend_list_srl.finishLoadMore()
                    }
                    ToastUtil.show(it.message)
                })
    }

    override fun itemClick(userId: String) {
        startActivity(Intent(activity, ActivityUserHome::class.java).putExtra("user_id", userId))
    }

    /**
     * Builds the chat target from the contact's id and nickname and opens the contact's room_id;
     * nothing happens if the fragment is not attached to an activity.
     */
    override fun followClick(contacts: Contacts) {
        val way = Way()
        way.userId = contacts.user_id
        way.name = contacts.nickname
        way.type = "2"
        activity?.let {
            InputCR.input(it, contacts.room_id, "", way, null)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_friend
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FriendFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                FriendFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
