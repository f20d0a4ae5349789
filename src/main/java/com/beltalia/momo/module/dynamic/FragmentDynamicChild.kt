/*
 * Shows one feed tab: a paged list of RecordInfo loaded by recordlist(param, sex, page) into list,
 * which the DynamicAdapter built in initWidgets displays. Pull-to-refresh and update() reset page
 * to 1, while load-more reuses the current page. setView clears list only on page 1, then appends
 * and advances page. Item actions open details, toggle likes, enter a room, report or delete, or
 * show a user card. Details screens report back through the event bus with dynamic_type and
 * dynamic_pos, so the matching tab edits list in place; initWidgets must run before setListeners,
 * which casts mRv.adapter to DynamicAdapter.
 */
package com.beltalia.momo.module.dynamic

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.DynamicListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Like
import com.beltalia.momo.entity.RecordInfo
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.ReportDialog
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.UserCardIDialogOutSide
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_dynamic_child.*
import java.util.Observable
import java.util.Observer

private const val ARG_PARAM = "param"

class FragmentDynamicChild : BaseFragment(), Observer {

    /**
     * Category sent to the server and compared with dynamic_type in events; it is set from the
     * "param" argument.
     */
    private var param = "0"
    /**
     * Next page to request; 1 means the list will be replaced rather than appended to.
     */
    private var page = 1
    var reportDialog: ReportDialog? = null
    var userCardIDialogOutSide: UserCardIDialogOutSide? = null
    /**
     * Backing list shared with the adapter; each change to it in this class is followed by a
     * notify call.
     */
    val list = arrayListOf<RecordInfo>()
    /**
     * Sex filter sent with each request; it is "0" until the parent calls update.
     */
    private var sex = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing argument gives the text "null" here, since toString on a null String
            // yields that.
            param = it.getString("param").toString()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_dynamic_child
    }

    override fun initWidgets() {
        mRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // An item click opens details with the position and category, so later events can target
        // this row.
        val adapter = DynamicAdapter(false, list, { i ->
            startActivity(Intent(activity, ActivityDynamicDetails::class.java)
                    .putExtra("record_id", list[i].record_id.toString())
                    .putExtra("dynamic_type", param)
                    .putExtra("dynamic_pos", i))
        })
        mRv.adapter = adapter
    }

    override fun initData() {
        isRegisterEventBus()
        // Both dialogs need the host activity to be a BaseActivity for this cast.
        userCardIDialogOutSide= UserCardIDialogOutSide(activity as BaseActivity)
        reportDialog = ReportDialog(activity as BaseActivity)
        reportDialog?.setFrag(this)

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When this tab becomes visible, its view is asked to lay out again.
        if (isVisibleToUser) {
            view?.requestLayout()

        }

    }

    override fun receiveEvent(event: EventBase<Any>?) {
        when (event?.code) {
            // a dynamic was updated
            1048580 -> {
                val item = event.data as RecordInfo
                // Only the tab whose category started the details screen applies the change, since
                // dynamic_pos indexes that tab's list.
                if (item.dynamic_type == param) {
                    list.removeAt(item.dynamic_pos)
                    // Removing and then inserting at the same index replaces the row; the item is
                    // passed as the payload for a partial rebind.
                    list.add(item.dynamic_pos, item)
                    mRv?.adapter?.notifyItemChanged(item.dynamic_pos, item)
                }
            }
            // a dynamic was deleted
            1048600 -> {
                val item = event.data as RecordInfo
                if (item.dynamic_type == param) {
                    list.removeAt(item.dynamic_pos)
                    mRv?.adapter?.notifyItemRemoved(item.dynamic_pos)
                }

            }
        }
    }

    override fun setListeners() {
        // Auto load-more calls sendHttp with the current page, which setView has already advanced.
        mRefresh.setEnableAutoLoadMore(true)
        mRefresh.setOnLoadMoreListener {
            sendHttp()
        }
        mRefresh.setOnRefreshListener { it ->
            mRefresh.setNoMoreData(false)
            // Clearing no-more-data and resetting page makes the next response replace the list.
            page = 1
            sendHttp()
        }
        val adapter = (mRv.adapter as DynamicAdapter)
        adapter.setLikeListerer(object : DynamicAdapter.LikeListener {
            override fun onClick(view: ImageView, position: Int) {
                adapter.list[position].let { recordInfo ->
                    NetWorkManager.getApi().likerecord(recordInfo.record_id.toString())
                            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this@FragmentDynamicChild)
                            .subscribe(Consumer<HttpResult<Like>> {
                                LogUtil.I(it.toString())
                                if (it.status == 1) {
                                    // Only 0 and 1 flip; any other if_like value stays as it is,
                                    // while like_count is still taken from the server.
                                    if (recordInfo.if_like == 0) {
                                        recordInfo.if_like = 1
                                    } else if (recordInfo.if_like == 1) {
                                        recordInfo.if_like = 0
                                    }
                                    recordInfo.like_count = it.result.like_count
                                    adapter.notifyItemChanged(position, recordInfo)

                                } else {
                                    ToastUtil.show(it.text)
                                }
                            })
                }
            }

        })
        adapter.setComtListerer(object : DynamicAdapter.ComtListener {
            override fun onClick(it: Int) {
                // Same as an item click, but adds input "1" for the details screen.
                startActivity(Intent(activity, ActivityDynamicDetails::class.java)
                        .putExtra("record_id", list[it].record_id.toString())
                        .putExtra("dynamic_type", param)
                        .putExtra("input", "1")
                        .putExtra("dynamic_pos", it))
            }

        })
        adapter.setRoomListener(object : DynamicAdapter.RoomListener {
            override fun onClick(position: Int) {
                val way=Way()
                way.name=list[position].nickname
                way.cancel="动态"
                way.userId=list[position].user_id.toString()
                way.type="1"
                // The loading dialog is dismissed by the callback that InputCR.input runs when it
                // is done.
                showLoadingDialog()
                InputCR.input(mContext,list[position].room_id.toString(),"",way){
                    dismissLoadingDialog()
                }
            }

        })
        adapter.setSetListener(object : DynamicAdapter.SetListener {
            override fun onClick(position: Int) {
                // Returns early when detached, so activity!! below does not throw.
                activity ?: return
                var item = list[position]
                var s = "举报"
                // Own records offer delete ("删除") and others offer report ("举报"); the finish
                // callback branches on the same text.
                if (item.user_id.toString() == SP.getUserObj().user_id) {
                    s = "删除"
                }
                DynamicDialog.show(s, activity!!, object : DynamicListener {
                    override fun finish() {
                        if (s == "举报") {
                            reportDialog?.ReportDialog("0", item.user_id.toString(), item.nickname)
                        } else if (s == "删除") {
                            showLoadingDialog()
                            NetWorkManager.getApi().delrecord(item.record_id.toString())
                                    .compose(SchedulerProvider.getInstance().applySchedulers()).life(this@FragmentDynamicChild)
                                    .subscribe(Consumer {
                                        dismissLoadingDialog()
                                        ToastUtil.show(it.text + "")
                                        // The position was captured when the menu opened; the row
                                        // is removed only when the server returns status 1.
                                        if (it.status == 1) {
                                            list.removeAt(position)
                                            mRv?.adapter?.notifyItemRemoved(position)
                                        }
                                    }, Consumer {
                                        dismissLoadingDialog()
                                    })
                        }
                    }

                })
            }

        })
        adapter.setUserListener(object : DynamicAdapter.UserListener {
            override fun onClick(position: Int) {
                val userId = list[position].user_id.toString()
                // The card opens only when reportDialog exists, which initData sets.
                reportDialog?.let {
                    userCardIDialogOutSide?.UserCardIDialog(userId, it)
                }
                // Also points the card's own report dialog at this fragment, as initData does for
                // reportDialog.
                userCardIDialogOutSide?.reportDialog?.setFrag(this@FragmentDynamicChild)
            }

        })
    }

    override fun loadData() {
        // The initial load always starts from the first page.
        page = 1
        sendHttp()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only picker results for request 1001; each picked path is compressed through
        // reportDialog.
        if (requestCode == 1001 && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            val images: MutableList<ImageItem> = data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
            val files = images.map { it.path }
            showLoadingDialog()
            for (item in files) {
                reportDialog!!.picCompress(item)
            }
        }
    }

    private fun sendHttp(){
        NetWorkManager.getApi().recordlist(param, sex, page)
                .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
                .subscribe(Consumer {
                    LogUtil.I(it.toString())
                    // Status 1 runs setPage before setView, so no-more-data is judged on this
                    // response alone, and both indicators then stop successfully. Any other
                    // status, or an error, stops them as failed and leaves page unchanged.
                    if (it.status == 1) {
                        setPage(it)
                        setView(it.result)
                        mRefresh?.finishLoadMore()
                        mRefresh?.finishRefresh()
                    } else {
                        ToastUtil.show(it.text + "")
                        mRefresh?.finishRefresh(false)
                        mRefresh?.finishLoadMore(false )
                    }
                }, Consumer {
                    LogUtil.I(it.toString())
                    mRefresh?.finishRefresh(false)
                    mRefresh?.finishLoadMore(false)
                })
    }

    private fun setPage(it: HttpResult<ArrayList<RecordInfo>>) {
        try {
            // Fewer items than meta.perPage marks the end; for example, perPage 10 with 7
            // returned. A null result throws at result!! and is only printed.
            if (it.result?.size == 0 || it.meta.perPage > it.result!!.size) {
                mRefresh.setNoMoreData(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    private fun setView(data: ArrayList<RecordInfo>) {
        // page still holds the number just requested, so page 1 means a refresh.
        if (page == 1) {
            list.clear()
        }
        page++
        list.addAll(data)
        mRv?.adapter?.notifyDataSetChanged()
    }

    /**
     * Called by FragmentDynamic with the sex code as p1; p0 is ignored and the list reloads from
     * page 1.
     */
    override fun update(p0: Observable?, p1: Any?) {
        sex = p1.toString()
        page = 1
        sendHttp()
    }

    companion object {
        @JvmStatic
        fun newInstance(param: String) = FragmentDynamicChild().apply {
            // The key matches the one onCreate reads.
            arguments = Bundle().apply {
                putString("param", param)
            }
        }
    }
}
