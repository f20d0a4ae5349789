/*
 * Loads a chat room's member list and its online users in pages, shows them in two lists, and
 * filters both by nickname as the search text changes. manageList and personList hold everything
 * loaded so far. The adapters show searchManageList and searchPersonList, which are rebuilt from
 * those full lists. The page field drives paging: refresh resets it to 1, load-more raises it, and
 * a failed request lowers it again. Tapping an item in either list calls setManager or setHost,
 * chosen by type, and a successful change reloads from page 1 using room_id and type read from the
 * intent.
 */
package com.beltalia.momo.module.chatroom

import android.text.Editable
import android.text.TextWatcher

import androidx.recyclerview.widget.LinearLayoutManager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.OnlinePersonBean
import com.beltalia.momo.entity.RoomManagerBean
import com.beltalia.momo.module.chatroom.adapter.AdapterManager
import com.beltalia.momo.module.chatroom.adapter.AdapterOnlinePerson
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_room_manager_search_list.*

class ActivityManagerSearchlist : BaseActivity(), AdapterManager.ItemClickCallback,
    AdapterOnlinePerson.ItemClickCallback {

    // Full member list from the latest page-1 response; later pages never touch it.
    private val manageList = mutableListOf<RoomManagerBean>()
    // The first adapter holds this exact list, so it is only ever cleared and refilled in place,
    // never reassigned.
    private val searchManageList = mutableListOf<RoomManagerBean>()
    // Online users gathered from every page loaded so far.
    private val personList = mutableListOf<OnlinePersonBean>()
    // The second adapter holds this exact list, so it is only changed in place.
    private val searchPersonList = mutableListOf<OnlinePersonBean>()
    var room_id = ""
    // "0" selects setManager and the first label text; any other value selects setHost.
    var type = ""
    var userType = ""
    // The 1-based page sent to getOlineMana.
    var page = 1
    // Passed to getOlineMana unchanged.
    var debug = ""
    // Set by a click handler just before the request; the success callback reads it to choose
    // which toast to show.
    var changeType = ""
    override fun bindLayout(): Int {
        return R.layout.activity_room_manager_search_list
    }

    override fun initData() {
        super.initData()
        room_id = intent.getStringExtra("room_id")
        type = intent.getStringExtra("type")
        userType = intent.getStringExtra("userType")
        if (type == "0") {
            setTitleBarText("搜索")

        } else {
            setTitleBarText("搜索")
        }

        setTitleBarLeftClick {
            finish()
        }

        rc_view1.layoutManager = LinearLayoutManager(this)
        // Each adapter gets a search list, so filtering only has to change that list and notify
        // the adapter.
        rc_view1.adapter = AdapterManager(searchManageList, this, userType, type)
        rc_view2.layoutManager = LinearLayoutManager(this)
        rc_view2.adapter = AdapterOnlinePerson(searchPersonList, this, userType, type)
        rc_view1.isNestedScrollingEnabled = false
        rc_view2.isNestedScrollingEnabled = false
        dynamic_comment_message_srl.setEnableLoadMore(true)

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Matching is a case-sensitive substring test, so the text "an" matches "Anan" but
                // not "Ann".
                if (s.toString().isNotEmpty()) {
                    searchManageList.clear()
                    searchPersonList.clear()
                    for (i in manageList.indices) {
                        if (manageList[i].nickname!!.contains(s.toString())) {
                            searchManageList.add(manageList[i])
                        }
                        (rc_view1.adapter as AdapterManager).notifyDataSetChanged()
                    }
                    for (i in personList.indices) {
                        if (personList[i].nickname!!.contains(s.toString())) {
                            searchPersonList.add(personList[i])
                        }
                        (rc_view2.adapter as AdapterOnlinePerson).notifyDataSetChanged()
                    }
                } else {
                    // With the field cleared, both displayed lists go back to the full loaded
                    // lists.
                    searchManageList.clear()
                    searchPersonList.clear()
                    searchManageList.addAll(manageList)
                    searchPersonList.addAll(personList)
                    (rc_view1.adapter as AdapterManager).notifyDataSetChanged()
                    (rc_view2.adapter as AdapterOnlinePerson).notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


            }
        })

    }

    override fun loadData() {
        getData()
    }

    override fun setListeners() {
        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is raised before the request, and getData lowers it again on failure so
                // the next load-more asks for the same page.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }
        })
    }

    // Sends one paged request and fills the labels and lists from the result. It always stops both
    // the refresh and load-more indicators, whatever the outcome.
    fun getData() {
        NetWorkManager.getApi()
            .getOlineMana(room_id, type, page, debug)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    if (type == "0") {
                        tv_manager.text = "管理员(" + it.result.num + "/" + it.result.max_num + ")"
                    } else {
                        tv_manager.text = "主持人(" + it.result.num + "/" + it.result.max_num + ")"

                    }
                    tv_online_num.text = "房间在线" + it.result.online_num + "人"
                    // Page 1 replaces all four lists, and both displayed lists are reset to the
                    // full results.
                    if (page == 1) {
                        manageList.clear()
                        manageList.addAll(it.result.list ?: java.util.ArrayList())
                        personList.clear()
                        personList.addAll(it.result.online_list ?: java.util.ArrayList())
                        searchManageList.clear()
                        searchPersonList.clear()
                        searchManageList.addAll(manageList)
                        searchPersonList.addAll(personList)
                    } else {
                        // Later pages only extend the online lists, added to the displayed list when
                        // they match the search text; the manager list arrives whole with page 1.
                        personList.addAll(it.result.online_list ?: java.util.ArrayList())
                        // Each new online user is shown only if it matches the current search
                        // text, or if that text is empty.
                        searchPersonList.addAll((it.result.online_list ?: java.util.ArrayList()).filter { p ->
                            et_search.text.toString().isEmpty() || p.nickname!!.contains(et_search.text.toString())
                        })
                    }
                    // a page shorter than perPage is the last one
                    dynamic_comment_message_srl.setNoMoreData((it.result.online_list?.size ?: 0) < it.meta.perPage)
                    rc_view1.adapter?.notifyDataSetChanged()
                    rc_view2.adapter?.notifyDataSetChanged()

                } else {
                    // Undoes the page++ from onLoadMore so a retry asks for the same page again;
                    // page 1 is left as it is.
                    if (page > 1) page--
                    ToastUtil.show(it.text)
                }
                // Both indicators are stopped because the caller may be either refresh or
                // load-more.
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()

            }, {
                if (page > 1) page--
                ToastUtil.show(it.message)
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            })
    }


    // Called for a tap in the first list. Position indexes searchManageList, the filtered list the
    // adapter shows.
    override fun itemOnClick(position: Int) {//sub
        changeType = "1"
        if (type == "0") {
            setManager(searchManageList[position].user_id!!)
        } else {
            setHost(searchManageList[position].user_id!!)
        }
    }

    // Called for a tap in the second list. Position indexes searchPersonList and marks the change
    // with "0".
    override fun itemOnClick2(position: Int) {//add
        changeType = "0"
        if (type == "0") {
            setManager(searchPersonList[position].user_id!!)
        } else {
            setHost(searchPersonList[position].user_id!!)
        }
    }


    // Sends the user id as a string along with changeType. On success it shows one of two toasts,
    // depending on changeType, and reloads both lists from page 1.
    fun setManager(userId: Int) {
        NetWorkManager.getApi()
            .setManager(room_id, "" + userId, changeType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    if (changeType == "0") {
                        ToastUtil.show("添加成功")
                    } else {
                        ToastUtil.show("删除成功")
                    }
                    page = 1
                    getData()
                } else {
                    ToastUtil.show(it.text)
                }

            }, {
                ToastUtil.show(it.message)
            })
    }


    // Works the same as setManager but calls the setHost endpoint; it is used when type is not
    // "0".
    fun setHost(userId: Int) {
        NetWorkManager.getApi()
            .setHost(room_id, "" + userId, changeType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    if (changeType == "0") {
                        ToastUtil.show("添加成功")
                    } else {
                        ToastUtil.show("删除成功")
                    }

                    page = 1
                    getData()
                } else {
                    ToastUtil.show(it.text)
                }

            }, {
                ToastUtil.show(it.message)
            })
    }

    override fun useTitleBar(): Boolean {
        return true
    }
}
