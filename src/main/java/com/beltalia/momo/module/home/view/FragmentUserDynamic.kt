/*
 * Lists one user's dynamic posts, selected by see_id, with paging, pull-to-refresh, likes,
 * deletion of the user's own posts and reporting of other posts. sendHttp fetches the page number
 * held in page; setPage decides whether more pages exist, and setView merges the rows into list,
 * which DynamicAdapter shares. Row actions go through adapter listeners registered in
 * setListeners, so initWidgets must create dynamicAdapter before those registrations take effect.
 * Images picked for a report come back through onActivityResult, are compressed and uploaded by
 * uploadPic, and are passed to reportDialog once every upload has answered.
 */
package com.beltalia.momo.module.home.view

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
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.CompressResultCallback
import com.beltalia.momo.common.interfaces.DynamicListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.PicCompressUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Like
import com.beltalia.momo.entity.Public
import com.beltalia.momo.entity.RecordInfo
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.module.chatroom.fragmentchatroom.dialog.ReportDialog
import com.beltalia.momo.module.dynamic.ActivityDynamicDetails
import com.beltalia.momo.module.dynamic.DynamicAdapter
import com.beltalia.momo.module.dynamic.DynamicDialog
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.fragment_user_dynamic.*

private const val ARG_PARAM = "param"
private const val SEE_ID = "see_id"

class FragmentUserDynamic : BaseFragment() {
    /**
     * Created in initWidgets. Until then the ?. calls in setListeners do nothing.
     */
    internal var dynamicAdapter: DynamicAdapter? = null
    private var seeId: String = ""
    /**
     * The same list object the adapter is built with, so edits here plus notify calls keep the
     * list and the adapter in step.
     */
    internal val list = ArrayList<RecordInfo>()
    /**
     * Sent as the dynamic_type extra to the details screen. receiveEvent compares it with
     * dynamic_type to decide whether an event concerns this list.
     */
    private var param: String = "0"
    private var sex: String = "0"
    /**
     * Page number of the next request. setView increments it after each successful load.
     */
    private var page = 1
    private var host = ""
    val urlList: MutableList<String> = ArrayList()
    /**
     * size is the number of images picked, and times counts the uploads that have answered,
     * whether they succeeded or failed. When the two are equal, the batch is done.
     */
    private var size: Int = 0
    private var times: Int = 0
    var reportDialog: ReportDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param = it.getString("param") + ""
            seeId = (it.getString("see_id") + "")
        }
    }

    override fun setListeners() {
        mRefresh.setEnableAutoLoadMore(true)
        mRefresh.setOnLoadMoreListener {
            sendHttp()
        }
        // Refresh clears the no-more-data flag that setPage may have set, and restarts from page 1
        // so that setView replaces the list.
        mRefresh.setOnRefreshListener {
            mRefresh.setNoMoreData(false)
            page = 1
            sendHttp()
        }
        dynamicAdapter?.setLikeListerer(object : DynamicAdapter.LikeListener {
            override fun onClick(view: ImageView, position: Int) {
                // The item is read before the request, so the response can update that same object
                // in place.
                val info:RecordInfo?  = dynamicAdapter?.list?.get(position)
                NetWorkManager.getApi().likerecord("${info?.record_id}")
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .life(this@FragmentUserDynamic)
                    .subscribe(Consumer<HttpResult<Like>> { t ->
                        LogUtil.I(t.toString())
                        if (t.status == 1) {
                            // toggle the like state
                            if (info != null && info.if_like == 0) {
                                info.if_like = 1
                            } else if (info != null && info.if_like == 1) {
                                info.if_like = 0
                            }
                            //把新计算后的赞赏数返回
                            info?.like_count = t.result.like_count
                            dynamicAdapter?.notifyItemChanged(position, info)
                        } else {
                            ToastUtil.show(t.text)
                        }
                    }, Consumer { LogUtil.I(it.toString()) })
            }
        })
        dynamicAdapter?.setComtListerer(object : DynamicAdapter.ComtListener {
            override fun onClick(it: Int) {
                val intent = Intent(activity, ActivityDynamicDetails::class.java)
                // Opens the details screen with the row's position and this fragment's param, the
                // same pair that receiveEvent later matches on.
                startActivity(
                    intent.putExtra("record_id", list[it].record_id.toString())
                        .putExtra("dynamic_type", param).putExtra("input", "1")
                        .putExtra("dynamic_pos", it)
                )
            }

        })
        dynamicAdapter?.setSetListener(object : DynamicAdapter.SetListener {
            override fun onClick(position: Int) {
                activity?.let {
                    val item: RecordInfo = list[position]
                    var type = "举报"
                    // Deletion is offered only when the post's user_id equals the signed-in user's
                    // id. Every other post gets the report option.
                    if (item.user_id.toString() == SP.userObj.user_id) {
                        type = "删除"
                    }
                    DynamicDialog.show(type, it, object : DynamicListener {
                        override fun finish() {
                            if (type == "举报") {
                                reportDialog?.run {
                                    ReportDialog(
                                        "0", item.user_id.toString(), item.nickname
                                    )
                                }
                            } else if (type == "删除") {
                                showLoadingDialog()
                                NetWorkManager.getApi().delrecord(item.record_id.toString())
                                    .compose(SchedulerProvider.getInstance().applySchedulers())
                                    .life(this@FragmentUserDynamic)
                                    .subscribe(Consumer<HttpResult<Public>> {
                                        dismissLoadingDialog()
                                        ToastUtil.show("" + it.text)
                                        // The row is removed locally only after the server reports
                                        // status 1. The server's text is shown either way.
                                        if (it.status == 1) {
                                            list.removeAt(position)
                                            mRv?.run {
                                                adapter?.notifyItemRemoved(position)
                                            }
                                        }
                                    }, Consumer { dismissLoadingDialog() })
                            }
                        }
                    })
                }
            }
        })
    }

    override fun loadData() {
        page = 1
        sendHttp()
    }

    private fun sendHttp() {
        // Requests the page held in page. Refresh and load-more both use this method and differ
        // only in whether page was reset first.
        NetWorkManager.getApi().getDynamicList(seeId, page)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer<HttpResult<ArrayList<RecordInfo>>> { t ->
                LogUtil.I(t.toString())
                if (t.status == 1) {
                    // Either a refresh or a load-more may have started this call, so both spinners
                    // are finished after the rows are merged.
                    setPage(t)
                    setView(t.result)
                    mRefresh?.finishLoadMore()
                    mRefresh?.finishRefresh()
                } else {
                    ToastUtil.show("" + t.text)
                    mRefresh?.finishRefresh(false)
                    mRefresh?.finishLoadMore(false)
                }
            }, Consumer {
                LogUtil.I(it.toString())
                mRefresh?.finishRefresh(false)
                mRefresh?.finishLoadMore(false)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_user_dynamic
    }

    override fun initWidgets() {
        mRv.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        dynamicAdapter = DynamicAdapter(isMyself = true, list = list, itemClick = {
            val intent = Intent(activity, ActivityDynamicDetails::class.java)
            startActivity(
                intent.putExtra("record_id", list[it].record_id.toString())
                    .putExtra("dynamic_pos", it)
                    .putExtra("dynamic_type", param)
                    .putExtra("input", "1")
            )
        })
        mRv.adapter = dynamicAdapter
    }

    private fun setPage(it: HttpResult<ArrayList<RecordInfo>>?) {
        try {
            val perPage = it?.meta?.perPage
            val result = it?.result
            // an empty page or a page shorter than perPage means there is no more data
            if (result == null || result.size != 0) {
                // With a perPage of 10, a page of 10 rows returns here and leaves load-more
                // enabled, while a page of 4 falls through to setNoMoreData(true). A missing meta
                // or result throws and is caught, which leaves the flag unchanged.
                if (perPage!! <= result?.size!!) {
                    return
                }
            }
            mRefresh.setNoMoreData(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(data: ArrayList<RecordInfo>) {
        // Page 1 replaces the list and later pages append. For example, loadData sets page to 1;
        // the first success clears the list, adds the rows and moves page to 2; the next load-more
        // then requests page 2.
        if (page == 1) {
            list.clear()
        }
        page++
        list.addAll(data)
        mRv?.run {
            adapter?.notifyDataSetChanged()
        }
    }

    fun loadMoreData() {
        // Fetches the next page only while the fragment is marked as visible to the user.
        if (userVisibleHint){
            sendHttp()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            param: String,
            seeId: String
        ) = FragmentUserDynamic().apply {
            val arg = Bundle()
            arg.putString("param", param)
            arg.putString("see_id", seeId)
            arguments = arg
        }
    }

    override fun initData() {
        isRegisterEventBus()
        // The report dialog is created once here and reused for every report, including the images
        // that uploadPic sends to it later.
        reportDialog = ReportDialog(activity as BaseActivity)
        reportDialog?.setFrag(this)
    }

    override fun receiveEvent(event: EventBase<Any>?) {
        when (event?.code) {
            // For this event code the payload is a RecordInfo. A matching item replaces the entry
            // at dynamic_pos, and only that row is redrawn.
            1048580 -> {
                (event?.data as RecordInfo).apply {
                    if (dynamic_type == param) {
                        list.removeAt(this.dynamic_pos)
                        list.add(this.dynamic_pos, this)
                        mRv?.adapter?.notifyItemChanged(this.dynamic_pos,this)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Handles only picker results that arrive for request code 1001. Any other request or
            // result code is ignored.
            1001 -> when (resultCode) {
                ImagePicker.RESULT_CODE_ITEMS -> {
                    // Starts a new batch. Earlier URLs are dropped, and the loading dialog stays
                    // up until uploadPic has counted an answer for every image.
                    urlList.clear()
                    showLoadingDialog()
                    val fInit =
                        data?.getSerializableExtra("extra_result_items") as MutableList<ImageItem>
                    val imgs = fInit.map { it.path }
                    size = imgs.size
                    for (item in imgs) {
                        activity?.let { act ->
                            PicCompressUtil.compress(act, item, object :
                                CompressResultCallback {
                                override fun success(s: String?) {
                                    s?.run {
                                        uploadPic(this)
                                    }
                                }

                                override fun fail() {
                                    // If compression fails, the original file path is uploaded
                                    // instead, so each picked image still produces one upload.
                                    uploadPic(item)
                                }

                            })
                        }
                    }
                }
            }
        }
    }

    internal fun uploadPic(paths: String) {
        val upLoadUtil = UpLoadUtil()
        val hashMap = HashMap<String, String>()
        hashMap["token"] = SP.getUser("token")

        upLoadUtil.uploadBgImg(hashMap, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // Only the first returned path is kept from each upload. host keeps the last value
                // seen, so it is still available if later uploads fail.
                urlList.add("" + imageInfo.path?.get(0))
                host = imageInfo.host ?: ""
                times++
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    reportDialog?.run {
                        setImage(
                            imageInfo.host ?: "", urlList
                        )
                    }
                }
            }

            override fun uploadFailed(msg: String) {
                // Failures count toward the batch too, so one failed image does not keep the
                // loading dialog open.
                times++
                ToastUtil.show(msg)
                if (times == size) {
                    dismissLoadingDialog()
                    times = 0
                    reportDialog?.run {
                        setImage(host, urlList)
                    }
                }
            }
        })
    }
}
