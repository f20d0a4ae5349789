/*
 * Shows a room's current role holders and its online users, loaded page by page from one API call,
 * and lets the user add or remove role holders. The type extra decides the role: "0" sends clicks
 * to setManager, and any other value sends them to setHost. A refresh resets page to 1, and
 * load-more increments it before getData runs. A click sets changeType first, and then setManager
 * or setHost reads it. After a successful change, the lists reload from page 1.
 */
package com.beltalia.momo.module.chatroom

import android.content.Intent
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
import kotlinx.android.synthetic.main.activity_manager_list.*

class ActivityManagerlist : BaseActivity(), AdapterManager.ItemClickCallback ,
    AdapterOnlinePerson.ItemClickCallback {

    override fun bindLayout(): Int {
        return R.layout.activity_manager_list
    }

    // Both lists are handed to the adapters by reference, so getData changes them in place and
    // then notifies; reassigning either list would disconnect it from its adapter.
    private val manageList = mutableListOf<RoomManagerBean>()
    private val personList = mutableListOf<OnlinePersonBean>()

    var room_id = ""
    var type = ""
    var userType = ""
    // This is the 1-based page sent to getOlineMana. Both failure handlers decrement it, so it
    // keeps pointing at the last page that loaded.
    var page = 1
    override fun useTitleBar(): Boolean {
        return true
    }
    var debug = ""
    // This is "1" for a click in the holder list and "0" for a click in the online list.
    // setManager and setHost send it with the request and use it to choose the success toast.
    var changeType =""

    override fun initData() {
        super.initData()
        room_id = intent.getStringExtra("room_id")
        type = intent.getStringExtra("type")
        userType = intent.getStringExtra("userType")
        setTitleBarRight(R.drawable.liaotianshishezhi_sousuo)
        // Type "0" selects the manager title here and in the counter text; any other value selects
        // the host title.
        if (type == "0") {
            setTitleBarText("设置管理员")
        }else{
            setTitleBarText("设置主持人")
        }
        // The search screen receives the same room_id, type and userType, so it works on the same
        // room and role.
        setTitleBarRightClick {
            startActivity(
                Intent(this, ActivityRoomSearchlist::class.java).putExtra("type", type)
                    .putExtra("room_id", room_id).putExtra("userType", userType)
            )
        }
        setTitleBarLeftClick {
            finish();
        }

        rc_view1!!.layoutManager = LinearLayoutManager(this)

        rc_view1!!.adapter = AdapterManager(manageList, this, userType,type)

        rc_view2!!.layoutManager = LinearLayoutManager(this)

        rc_view2!!.adapter = AdapterOnlinePerson(personList, this, userType,type)

        rc_view1.isNestedScrollingEnabled = false
        rc_view2.isNestedScrollingEnabled = false
        // Load-more starts enabled; setNoMoreData in getData turns it off once a short page
        // arrives.
        dynamic_comment_message_srl.setEnableLoadMore(true)

    }

    override fun loadData() {
        getData()
    }

    override fun setListeners() {
        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page is incremented before the request, and getData's failure paths undo the
                // increment.
                page++
                getData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }

        })
    }

    fun getData() {
        NetWorkManager.getApi().getOlineMana(room_id, type, page, debug)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe({ result ->
                if (result.status == 1) {
                    if (type=="0"){
                        tv_manager.setText("管理员("+result.result.num+"/"+result.result.max_num+")")
                    }else{
                        tv_manager.setText("主持人("+result.result.num+"/"+result.result.max_num+")")
                    }
                    tv_online_num.setText("房间在线"+result.result.online_num+"人")
                    // Page 1 replaces both lists. Later pages leave manageList as it is and only
                    // append online users. A null list from the response counts as empty.
                    if (page == 1) {
                        manageList!!.clear()
                        manageList!!.addAll(result.result.list ?: mutableListOf())
                        personList!!.clear()
                        personList!!.addAll(result.result.online_list ?: mutableListOf())
                    } else {
                        personList!!.addAll(result.result.online_list ?: mutableListOf())
                    }
                    // For example, with perPage 20, a page of 15 online users gives true and stops
                    // load-more. A full page of 20 gives false, and the next request, which may
                    // hold 0 users, then stops it.
                    val finish = (result.result.online_list?.size ?: 0) < result.meta.perPage
                    dynamic_comment_message_srl!!.setNoMoreData(finish)

                    rc_view1!!.adapter?.notifyDataSetChanged()
                    rc_view2!!.adapter?.notifyDataSetChanged()
                } else {
                    // This keeps page 1 at 1. On a failed load-more, the next attempt asks for the
                    // same page again.
                    if (page > 1) page--
                    ToastUtil.show(result.text)
                }
                // Both finish calls run whether the request came from a refresh or a load-more, so
                // the indicator always stops.
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            }, {
                if (page > 1) page--
                ToastUtil.show(it.message)
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            })

    }

    // The position indexes manageList, so this click removes a holder. A null user_id throws here.
    override fun itemOnClick(position: Int) {
        changeType = "1"
        if (type == "0") {
            setManager(manageList[position].user_id!!)
        }else{
            setHost(manageList[position].user_id!!)
        }
    }

    // The position indexes personList, so this click adds an online user.
    override fun itemOnClick2(position: Int) {
        changeType = "0"
        if (type == "0") {
            setManager(personList[position].user_id!!)
        }else{
            setHost(personList[position].user_id!!)
        }
    }

    // On success, the code resets to page 1 and reloads both lists. On failure, it only shows a
    // toast, and the lists stay as they were.
    fun setManager(userId: Int) {
        NetWorkManager.getApi().setManager(room_id,userId.toString(),changeType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ result ->
                if (result.status == 1) {
                    if (changeType == "0") {
                        ToastUtil.show("添加成功")
                    }else{
                        ToastUtil.show("删除成功")
                    }
                    page=1
                    getData()
                } else {
                    ToastUtil.show(result?.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }

    // This follows the same flow as setManager, but calls the host endpoint.
    fun setHost(userId: Int) {
        NetWorkManager.getApi().setHost(room_id,userId.toString(),changeType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ result ->
                if (result.status == 1) {
                    if (changeType == "0") {
                        ToastUtil.show("添加成功")
                    }else{
                        ToastUtil.show("删除成功")
                    }
                    page=1
                    getData()
                } else {
                    ToastUtil.show(result?.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }
}
