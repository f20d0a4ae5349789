/*
 * Shows a paged, searchable list of contacts fetched with getContactsList, with pull-to-refresh
 * and load-more. The page field is the shared cursor. A refresh or any search edit resets it to 1
 * and replaces the list, a load-more increments it and appends, and a failed load-more steps it
 * back. Each reply closes the matching refresh or load-more animation. Row taps open the user's
 * home screen, and the follow action hands the contact to InputCR.input.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Contacts
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.adapter.FansListAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import kotlin.jvm.JvmStatic

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [AttentionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AttentionFragment : BaseFragment(), FansListAdapter.OnItemClickCallback {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Page number sent with the next request. It starts at 1 and changes only in the listeners and
     * in the error branch of getAttentionList.
     */
    private var page = 1
    /**
     * Backing list shared with FansListAdapter. getAttentionList changes it in place and then
     * notifies the adapter.
     */
    private val fansList: MutableList<Contacts> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.attention_rv).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.attention_rv).adapter = FansListAdapter("1", fansList, this)
    }

    override fun loadData() {
        // The first load uses page 1 and an empty keyword.
        getAttentionList(true,"")
    }

    override fun setListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).setEnableAutoLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).setOnRefreshListener{
            page = 1
            // A refresh keeps the current search text as the keyword, so pulling down reloads the
            // filtered list from page 1.
            getAttentionList(true,requireView().findViewById<EditText>(R.id.attention_search_et).text.toString())

        }
        requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).setOnLoadMoreListener{
            page++
            getAttentionList(false,requireView().findViewById<EditText>(R.id.attention_search_et).text.toString())
        }

        requireView().findViewById<EditText>(R.id.attention_search_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // Every edit, including clearing the box, restarts at page 1 and replaces the
                // list.
                page = 1
                getAttentionList(true,p0.toString())
            }

        })
    }

    private fun getAttentionList(isRefresh: Boolean,keyword: String) {
        NetWorkManager.getApi()
            .getContactsList("1",page.toString(),keyword)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    // A refresh clears the list before adding, so page 1 replaces the old rows. A
                    // load-more only appends.
                    if (isRefresh) fansList.clear()
                    fansList.addAll(it.result)
                    requireView().findViewById<RecyclerView>(R.id.attention_rv).adapter?.notifyDataSetChanged()
                } else ToastUtil.show(it.text)
                // The spinner is finished whatever the status, so a failed status still ends the
                // refresh or load-more.
                if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).finishRefresh()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).finishLoadMore()
                // When meta.perPage is below 20, the footer is marked as having no more data. For
                // example, perPage 12 sets it and perPage 20 does not.
                if (it.meta.perPage < 20) requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).finishLoadMoreWithNoMoreData()
            },{
                // Undoes the load-more increment. For example, a failed load of page 3 returns
                // page to 2, so the next load-more asks for 3 again.
                if (!isRefresh) page--
                if (isRefresh) requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).finishRefresh()
                    else requireView().findViewById<SmartRefreshLayout>(R.id.attention_list_srl).finishLoadMore()
                ToastUtil.show(it.message)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_attention
    }

    override fun itemClick(userId: String) {
        startActivity(
            Intent(
                activity,
                ActivityUserHome::class.java
            ).putExtra("user_id", userId)
        )
    }

    override fun followClick(contacts: Contacts) {
        // Builds a Way from the contact's id and nickname with type "2" and passes it, with the
        // contact's room_id, to InputCR.input. Nothing is sent once the fragment is detached and
        // activity is null.
        val way = Way()
        way.userId = contacts.user_id
        way.name = contacts.nickname
        way.type = "2"
        activity?.let {
            InputCR.input(it, contacts.room_id, "", way, null)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AttentionFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AttentionFragment().apply {
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
