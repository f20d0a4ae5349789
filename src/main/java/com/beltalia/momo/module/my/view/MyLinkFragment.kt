/*
 * Shows a searchable, paged list of MyLinkBean entries for the type string given in the fragment
 * arguments, and stores each fetched page in dataList, which the adapter displays. The current
 * page number and search word are shared state: typing and pull-to-refresh reset the page to 1,
 * and load-more increments it before calling getData. Each response is checked against the page
 * and word it was requested with, so a reply to an outdated request is dropped. Tapping an item
 * opens that user's home page, and the follow action opens InputCR for the contact's room.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.MyLinkBean
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.my.adapter.MyLinkAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.functions.Consumer

/**
 * Key under which newInstance stores the type string and onCreate reads it back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MyLinkFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MyLinkFragment : BaseFragment(), MyLinkAdapter.OnItemClickListener {
    private var param1: String? = null
    private var param2: String? = null
    private var page = 1
    /**
     * Sent as the filter with every request and passed to the adapter; it is set in onCreate from
     * the arguments.
     */
    private var type = ""
    private var searchWord = ""
    /**
     * This same list object is handed to MyLinkAdapter, so it is changed in place with clear and
     * addAll rather than reassigned, and notifyDataSetChanged then shows the new contents.
     */
    var dataList = mutableListOf<MyLinkBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            type = it.getString(ARG_PARAM1).toString()
        }
    }

    override fun initData() {
        // Load more must be enabled for onLoadMore in setListeners to fire.
        requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl)
            .setEnableLoadMore(true)
        getData()
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every edit resets to the first page and sends a new request with the current text;
            // replies to requests for earlier text are then discarded by the check in getData.
            override fun afterTextChanged(s: Editable?) {
                searchWord = s.toString()
                page = 1
                getData()
            }

        })
    }

    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.rc_view).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rc_view).adapter = MyLinkAdapter(type,dataList,this)
    }

    fun getData(){
        // Snapshots of the page and word at request time, which both callbacks compare with the
        // live fields.
        val reqPage = page
        val reqWord = searchWord
        NetWorkManager.getApi().getMylink(type,page,searchWord)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this as LifecycleOwner)
            .subscribe(Consumer<HttpResult<List<MyLinkBean>>>{
                // Drops replies that no longer match the current state. For example, after typing
                // "a" and then "ab", the reply for "a" arrives with reqWord "a" != "ab" and is
                // ignored, without touching the list or the refresh indicators.
                if (reqPage != page || reqWord != searchWord) return@Consumer
                if (it.status == 1) {
                    // Page 1 replaces the list contents, and any later page is appended to them.
                    if (page == 1) {
                        dataList.clear()
                        dataList.addAll(it.result)
                    } else {
                        dataList.addAll(it.result)
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl)
                        .setNoMoreData(!(it.result.size >= it.meta.perPage))
                    requireView().findViewById<RecyclerView>(R.id.rc_view).adapter?.notifyDataSetChanged()
                } else {
                    // Undoes the increment made by onLoadMore so the next load-more asks for the
                    // same page again; page 1 is never decremented.
                    if (reqPage > 1) page--
                    ToastUtil.show(it.text)
                }
                // Both indicators are stopped whether the request came from a refresh or from a
                // load-more.
                requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl).finishRefresh()
            },Consumer<Throwable>{
                if (reqPage != page || reqWord != searchWord) return@Consumer
                if (reqPage > 1) page--
                ToastUtil.show(it.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl).finishLoadMore()
                requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl).finishRefresh()
            })
    }

    override fun setListeners() {

        requireView().findViewById<SmartRefreshLayout>(R.id.dynamic_comment_message_srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before getData because getData always requests the value currently
                // in page.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }

        })
    }

    /**
     * position indexes dataList directly, which works because the adapter displays this same list.
     */
    override fun onItemClick(position: Int) {
        startActivity(
            Intent(context, ActivityUserHome::class.java)
                .putExtra("user_id", dataList[position].user_id.toString())

        )
    }

    override fun followClick(contacts: MyLinkBean) {
        // Packs the contact's id and nickname into a Way with type "2" and passes it with the
        // contact's room_id to InputCR.input; nothing happens while the fragment has no activity.
        var way = Way()
        way.userId = contacts.user_id.toString()
        way.name = contacts.nickname
        way.type = "2"
        activity?.let { InputCR.input(it, contacts.room_id, "", way, null) }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_my_link
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @return A new instance of fragment MyLinkFragment.
         */
        @JvmStatic
        fun newInstance(param1: String) =
            MyLinkFragment().apply {
                // Read back in onCreate as the type filter.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                }
            }
    }
}
