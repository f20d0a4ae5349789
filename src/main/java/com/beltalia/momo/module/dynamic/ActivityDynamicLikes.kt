/*
 * Shows a paged list of users who liked a record; the record id comes from the "record_id" intent
 * extra. loadData and pull-to-refresh reset page to 1 before calling sendHttp, while load-more
 * requests the current page. On a successful response, setPage may mark that there is no more
 * data, and setView replaces or extends the shared list and advances page. The adapter built in
 * initWidgets reads that same list. Failures show a toast and end the refresh or load-more as
 * failed.
 */
package com.beltalia.momo.module.dynamic

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Likes
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_dynamic_likes.*

class ActivityDynamicLikes : BaseActivity() {

    override fun bindLayout() = R.layout.activity_dynamic_likes

    override fun useTitleBar() = true

    // Set in initData and read by every sendHttp, so it must be assigned before the first request.
    lateinit var recordId: String

    override fun initWidgets() {
        setTitleBarText("点赞详情")
        // The adapter holds the same list instance that setView fills, and its item-click lambda
        // does nothing.
        val adapter = LikesAdapter(list) {}
        mRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRv.adapter = adapter
    }

    override fun initData() {
        recordId = intent.getStringExtra("record_id")
    }

    override fun setListeners() {
        mRefresh.setEnableAutoLoadMore(true)
        mRefresh.setOnLoadMoreListener({
            sendHttp()
        })
        mRefresh.setOnRefreshListener {
            // A short page earlier may have disabled load-more, so a refresh turns it back on.
            mRefresh.setNoMoreData(false)
            page = 1
            sendHttp()
        }
    }

    override fun loadData() {
        page = 1
        sendHttp()
    }


    private fun sendHttp() {
        NetWorkManager.getApi().likeuser(recordId, page.toString())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)//感知生命周期的订阅
                .subscribe(
                        {
                            LogUtil.I(it.toString())
                            // A status of 1 is treated as success; anything else shows the
                            // response text.
                            if (it.getStatus() == 1) {
                                setPage(it)
                                setView(it.getResult())
                                mRefresh?.finishLoadMore()
                                mRefresh?.finishRefresh()
                            } else {
                                ToastUtil.show("" + it.getText())
                                mRefresh?.finishRefresh(false)
                                mRefresh?.finishLoadMore(false)
                            }
                        },
                        { ex ->
                            ToastUtil.show("" + ex.message)
                            mRefresh?.finishRefresh(false)
                            mRefresh?.finishLoadMore(false)
                        })
    }

    private fun setPage(it: HttpResult<ArrayList<Likes>>?) {
        // A null meta, perPage or result makes the !! throw; the exception is caught here, so
        // no-more-data is left unset.
        try {
            // An empty page, or one shorter than the page size, means nothing more to load
            if (it?.result?.size == 0 || it?.meta?.perPage!! > it?.result?.size!!) {
                mRefresh.setNoMoreData(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private var page = 1
    private val list = ArrayList<Likes>()
    private fun setView(it: ArrayList<Likes>) {
        // Page 1 replaces the list, and every success moves page forward. For example, the first
        // load clears the list and sets page to 2, so the next load-more asks for page 2.
        if (page == 1) {
            list.clear()
        }
        page++
        list.addAll(it)
        mRv?.adapter?.notifyDataSetChanged()
    }
}
