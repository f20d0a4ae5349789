/*
 * Lists the user's fans, fetched from getContactsList with type "2", in pages, with a keyword
 * search box. Refresh, load-more and each edit of the search box all call getFansList with the
 * current page and keyword. A response is applied only if its keyword still matches the search
 * box, so a reply to an older keyword is dropped. Row clicks open the user's home page. The follow
 * action builds a Way and hands it to InputCR.input with the contact's room id.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Contacts
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.adapter.FansListAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_fans.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 我的粉丝
 */
class FansFragment : BaseFragment(), FansListAdapter.OnItemClickCallback {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * One-based page number; a network error during load-more steps it back.
     */
    private var page = 1
    /**
     * Filled in place by getFansList and shown by the adapter created in initWidgets.
     */
    private val fansList: MutableList<Contacts> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun bindLayout(): Int {
        return R.layout.fragment_fans
    }

    override fun initWidgets() {
        fans_rv.layoutManager = LinearLayoutManager(activity)
        // "2" is the same type code that getFansList sends to getContactsList.
        fans_rv.adapter = FansListAdapter("2", fansList, this)
    }

    override fun loadData() {
        getFansList(true, "")
    }

    override fun setListeners() {
        fans_list_srl.setEnableAutoLoadMore(true)
        fans_list_srl.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                page = 1
                // A refresh keeps the current search text as the keyword.
                getFansList(true, fans_search_et.text.toString())
            }
        })

        fans_list_srl.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Advanced before the request so getFansList asks for the next page with the same
                // keyword.
                page++
                getFansList(false, fans_search_et.text.toString())
            }
        })

        fans_search_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit restarts at page 1. Clearing the box sends "", the same request loadData
            // makes.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                getFansList(true, s.toString())
            }

        })
    }


    /**
     * The keyword is captured when the request is made and compared with the box again when the
     * response arrives.
     */
    private fun getFansList(isRefresh: Boolean, keyword: String) {
        NetWorkManager.getApi().getContactsList("2", page.toString(), keyword)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(object : Consumer<HttpResult<List<Contacts>>> {
                override fun accept(result: HttpResult<List<Contacts>>) {
                    if (result.status == 1) {
                        // If the user types "a" then "ab", the response for "a" arriving after
                        // "ab" is ignored. The indicator is still finished below.
                        if (keyword == fans_search_et.text.toString()) {
                            if (isRefresh) {
                                fansList.clear()
                            }
                            fansList.addAll(result.result)
                            fans_rv.adapter?.notifyDataSetChanged()
                        }
                    } else {
                        ToastUtil.show(result.text)
                    }
                    // Finishes only the indicator that matches the kind of request.
                    if (isRefresh) {
                        fans_list_srl.finishRefresh()
                    } else {
                        fans_list_srl.finishLoadMore()
                    }
                    if (result.meta.perPage<20) {
                        fans_list_srl.finishLoadMoreWithNoMoreData()
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(e: Throwable) {
                    if (isRefresh) {
                        fans_list_srl.finishRefresh()
                    } else {
                        // Only load-more rolls the page back; a refresh always restarts at 1
                        // anyway.
                        page--
                        fans_list_srl.finishLoadMore()
                    }
                    ToastUtil.show(e.message)
                }
            })
    }

    /**
     * Adapter callback: opens the tapped user's home page.
     */
    override fun itemClick(userId: String) {
        startActivity(
            Intent(activity, ActivityUserHome::class.java)
                .putExtra("user_id", userId)
        )
    }

    override fun followClick(contacts: Contacts) {
        // Passes the contact's id and nickname with type "2" to InputCR.input together with the
        // contact's room id.
        var way = Way()
        way.userId = contacts.user_id
        way.name = contacts.nickname
        way.type = "2"
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.let {
            InputCR.input(it, contacts.room_id, "", way, null)
        }
    }

    /**
     * Puts both strings into the arguments bundle, which onCreate reads back.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            FansFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
