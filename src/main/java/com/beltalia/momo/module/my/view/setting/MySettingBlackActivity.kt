/*
 * Shows the user's blacklist as a paged pull-to-refresh list, and sends a tapped row's user to the
 * server toggle before reloading from page one. initData hands personList to the adapter by
 * reference, so getData changes that list and then calls notifyDataSetChanged. The
 * refresh/load-more listener sets the shared page counter before each getData call. getData moves
 * the counter back when a request fails, so the next load-more asks for the same page again.
 * loadData starts the first fetch.
 */
package com.beltalia.momo.module.my.view.setting

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.RoomBlackListrBean
import com.beltalia.momo.module.chatroom.adapter.AdapterBlackList
import com.beltalia.momo.module.chatroom.adapter.AdapterBlackList.ItemClickCallback
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.activity_black_list.*

class MySettingBlackActivity : BaseActivity(),ItemClickCallback{

    lateinit var room_id:String
    // Shared with the adapter; cleared and refilled for page 1, appended to for later pages.
    private val personList: MutableList<RoomBlackListrBean> = mutableListOf()
    // 1-based page sent to getMyBlackList; after a refresh and two load-mores it is 3.
    var page = 1
    // Only picks which success toast setHost shows: "0" gives the removal message, anything else
    // the add message.
    var type = "0"
    override fun bindLayout(): Int {
        return R.layout.activity_black_list
    }

    @SuppressLint("NewApi")
    override fun initData() {
        super.initData()
        // Assigned only when the extra is present; reading room_id otherwise throws, since it is
        // lateinit.
        if (intent.getStringExtra("room_id") != null) {
            room_id = intent.getStringExtra("room_id")!!
        }


        setTitleBarText("黑名单管理")
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarLeftClick {
            finish()
        }
        rc_view.layoutManager = LinearLayoutManager(this)
        rc_view.adapter = AdapterBlackList(personList,this)
        dynamic_comment_message_srl.setEnableLoadMore(true)
    }

    // position indexes personList, the same list the adapter draws, so it matches the tapped row.
    override fun itemOnClick(position: Int) {
        var user_id = personList.get(position).user_id
        if (user_id != null) setHost(user_id)
    }

    fun getData(){
        NetWorkManager.getApi().getMyBlackList(page,"")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe( Consumer {
                if (it.status == 1) {
                    if (page == 1) {
                        personList.clear()
                        it.result.list?.let { list -> personList.addAll(list) }
                    } else {
                        it.result.list?.let { list -> personList.addAll(list) }
                    }
                    // A page with fewer than 10 entries ends paging. For example, 7 items on page
                    // 3 turns off further load-more until the next refresh.
                    dynamic_comment_message_srl.setNoMoreData(it.result.list?.size!! < 10)
                    rc_view.adapter?.notifyDataSetChanged()
                } else {
                    // Undoes the increment from onLoadMore so a retry requests the same page; page
                    // 1 is never decremented.
                    if (page > 1) page--
                    ToastUtil.show(it.text)
                }
                // Both finish calls run on every outcome, so the header or footer stops whichever
                // gesture started the request.
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            }, Consumer {
                if (page > 1) page--
                ToastUtil.show(it.message)
                dynamic_comment_message_srl.finishLoadMore()
                dynamic_comment_message_srl.finishRefresh()
            })
    }

    override fun setListeners() {
        dynamic_comment_message_srl.setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Incremented before the fetch; getData rolls it back if the request fails.
                page++
                getData()
            }

        })
    }

    override fun loadData() {
        getData()
    }

    /*
 * 解除或添加黑名单
 * */
    fun setHost(user_id:Int){
        NetWorkManager.getApi().setBlackInMy(user_id.toString())
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                if (it.status == 1) {
                    if (type.equals("0")) ToastUtil.show("解除成功") else ToastUtil.show(
                        "添加成功"
                    )
                    // Resets to the first page so the reload replaces the whole list with the
                    // server's updated blacklist.
                    page = 1
                    getData()
                } else {
                    ToastUtil.show(it.text)
                }
            }, Consumer {
                ToastUtil.show(it.message)
            })
    }
}
