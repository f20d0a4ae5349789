/*
 * Shows a paged list of CenterInfo entries from activitylist and opens each entry's link_url on
 * tap. loadData and pull-to-refresh set page to 1 before sendHttp, while load-more reuses the
 * current page. On status 1, setPage decides whether more data exists, and setView replaces or
 * appends entries and advances page. The list field is shared by reference with the adapter and
 * the click callback, so it is changed in place.
 */
package com.beltalia.momo.module.my.view

import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.CenterInfo
import com.beltalia.momo.module.my.adapter.CenterAdapter
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_center.*

class ActivityCenter : BaseActivity() {
    // Next page to request. Only setView increments it, after a successful response, so a failed
    // load-more asks for the same page again.
    private var page=1;
    private val list=ArrayList<CenterInfo>()
    override fun bindLayout(): Int {
        return R.layout.activity_center
    }

    override fun initWidgets() {
        setTitleBarText("活动中心")
        mRv.layoutManager=LinearLayoutManager(this)
        // The callback indexes list directly, so positions rely on the adapter being notified
        // after every change to list.
        val adapter=CenterAdapter(list)
        {p:Int->

            H5Toos.loodUrl(list[p].link_url,this)
        };
        mRv.adapter=adapter
    }

    override fun setListeners() {
        //具备下拉、加载更多功能
        mRefresh.setEnableRefresh(true)
        mRefresh.setEnableLoadMore(true)
        //触发加载更多时调用
        mRefresh.setOnLoadMoreListener {
            sendHttp()
        }
        //触发刷新时调用
        mRefresh.setOnRefreshListener {
            page=1
            sendHttp()
        }
    }

    override fun loadData() {
        page=1
        sendHttp()
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    fun sendHttp(){
        NetWorkManager.getApi().activitylist(page.toString()).compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this).subscribe({
                    LogUtil.I(it.toString())
                    // On any status other than 1, the spinners stop with failure and the list is
                    // left unchanged.
                    if (it.status==1){
                        setPage(it)
                        setView(it.result)
                        mRefresh?.finishLoadMore();
                        mRefresh?.finishRefresh();
                    }else{
                        ToastUtil.show(""+it.text)
                        mRefresh?.finishRefresh(false);
                        mRefresh?.finishLoadMore(false);
                    }
                },{
                    mRefresh?.finishRefresh(false);
                    mRefresh?.finishLoadMore(false);
                }
                );

    }


    private fun setPage( it: HttpResult<ArrayList<CenterInfo>>?) {
        try {
            // A null meta or result makes a !! below throw. The catch only prints it, so load-more
            // stays enabled.
            val page = it?.meta?.perPage
            val listSize = it?.result?.size
            if (listSize == 0) {
                mRefresh.setNoMoreData(true)
                return
            }
            // Example: perPage 10 with 7 items gives 10 > 7, so the page came back short and
            // load-more is switched off.
            if (page!! > listSize!!) {
                mRefresh.setNoMoreData(true)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(it: ArrayList<CenterInfo>) {
        // Page 1 comes from a first load or a refresh, so old entries are replaced rather than
        // appended to.
        if (page==1){
            this.list.clear()
        }
        page++;
        this.list.addAll(it)
        mRv.adapter?.notifyDataSetChanged()
    }
}
