/*
 * Paged blacklist for one room, shown in a RecyclerView inside a SmartRefresh layout. loadData
 * fetches the first page. Pull-to-refresh resets page to 1 and load-more increments it before
 * calling getData, which replaces the list for page 1 and appends otherwise. Tapping an item calls
 * setBlack for that user with the current type and, on success, reloads from page 1. The title
 * bar's right button opens ActivityOlinelist with the same room_id.
 */
package com.beltalia.momo.module.chatroom

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.RoomBlackListrBean
import com.beltalia.momo.module.chatroom.adapter.AdapterBlackList
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_black_list.*

class ActivityBlacklist : BaseActivity(), AdapterBlackList.ItemClickCallback {
    override fun bindLayout(): Int {
        return R.layout.activity_black_list
    }
    override fun useTitleBar(): Boolean {
        return true
    }

    private val personList: MutableList<RoomBlackListrBean> = mutableListOf()
    var room_id = ""
    // page is 1-based. onLoadMore raises it before the request and a failed request lowers it
    // again, but never below 1.
    var page = 1
    // Sent to setBlack and also picks the success toast: "0" gives the removal message, any other
    // value the added message.
    var type="0"

    override fun initData() {
        super.initData()
        room_id=intent.getStringExtra("room_id")
        setTitleBarText("黑名单管理")
        setTitleBarRight(R.drawable.liaotianshishezhi_heimingdan)
        setTitleBarRightClick {
            startActivity(
                Intent(this, ActivityOlinelist::class.java).
                putExtra("room_id", room_id)
            )
        }
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarLeftClick {
            finish()
        }

        rc_view.layoutManager = LinearLayoutManager(this)
        rc_view.adapter = AdapterBlackList(personList,this)

        // Load-more starts enabled, and getData switches it off through setNoMoreData once a short
        // page arrives.
        dynamic_comment_message_srl.setEnableLoadMore(true)




    }

    override fun itemOnClick(position: Int) {
        // A null user_id skips the request.
        personList[position].user_id?.toInt()?.let { setHost(it) }
    }

    fun getData(){
        NetWorkManager.getApi().getBlackList(room_id,page)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({

                var data: HttpResult<List<RoomBlackListrBean>> = it
                if (data.status == 1) {
                    // Page 1 replaces the rows so a refresh drops stale entries, while later pages
                    // append.
                    if (page == 1){
                        personList.clear()
                        personList.addAll( data.result)
                    }else {
                        personList.addAll( data.result)
                    }

                    // A page shorter than meta.perPage ends paging: with perPage 20, a 20-item
                    // page keeps load-more on and a 12-item page turns it off.
                    dynamic_comment_message_srl.setNoMoreData(data.result.size < data.meta.perPage)
                    rc_view.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(data.text)
                    // Rolling back means the next load-more asks for the failed page again, and
                    // page 1 stays as is.
                    if (page > 1) page -= 1
                }
                // Both indicators are finished on every outcome, since either refresh or load-more
                // may have started this request.
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            }, {
                ToastUtil.show(it.message)
                if (page > 1) page -= 1
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            })
    }

    override fun setListeners() {
        //刷新加载
        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page+=1
                getData()
            }
        })
    }

    override fun loadData() {
        getData()
    }

    fun setHost(userId:Int){
        NetWorkManager.getApi()
            .setBlack(room_id,userId.toString(),type)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if(it.status==1){
                    if (type.equals("0")){
                        ToastUtil.show("解除成功")
                    }else{
                        ToastUtil.show("添加成功")
                    }


                    // Restarting at page 1 replaces the whole list, so the change shows without
                    // stale appended pages.
                    page=1
                    getData()
                }else{
                    ToastUtil.show(it.text)
                }

            }, {
                ToastUtil.show(it.message)
            })
    }


}
