/*
 * Shows, in a three-column grid, the unlit gifts of the user whose id arrives in the "user_id"
 * extra, loaded page by page. loadData and pull-to-refresh request page 1 and replace the list,
 * while load-more advances page and appends. The counter page is shared by both paths and is
 * rolled back when a load-more request fails, so the next attempt asks for the same page. The
 * adapter holds dataList itself, so results are applied by mutating it and then notifying.
 */
package com.beltalia.momo.module.home.view

import androidx.recyclerview.widget.GridLayoutManager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.UnLightGift
import com.beltalia.momo.module.home.adapter.UnLightGiftAdapter
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlinx.android.synthetic.main.activity_un_light_gift.*

class UnLightGiftActivity : BaseActivity() {

    // Empty when the extra is missing, and sent to the API as it is.
    private var seeId: String = ""

    // The 1-based page last requested.
    private var page: Int = 1

    // The same instance is handed to the adapter, so it must be mutated, never reassigned.
    private val dataList = mutableListOf<UnLightGift>()

    override fun initData() {
        seeId = intent?.getStringExtra("user_id")?:""
    }

    override fun setListeners() {
        un_light_gift_srl.setEnableLoadMore(true)
        un_light_gift_srl.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Advanced before the request: after pages 1 and 2, load-more asks for 3, and on
                // failure page goes back to 2.
                page++
                getUnLightGift(false)
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                getUnLightGift(true)
            }
        })
    }

    override fun initWidgets() {
        setTitleBarText("未点亮礼物")
        // Resources may be null here, so the decoration spacing falls back to 0.
        un_light_gift_rv.layoutManager = GridLayoutManager(this, 3)
        un_light_gift_rv.addItemDecoration(
            RecyclerItemDecoration(0, resources?.getDimensionPixelOffset(R.dimen.x10) ?: 0, 0, 0)
        )
        un_light_gift_rv.adapter = UnLightGiftAdapter(dataList)
    }

    override fun loadData() {
        getUnLightGift(true)
    }

    private fun getUnLightGift(isRefresh: Boolean) {
        // The subscription is tied to this activity's lifecycle through life(this).
        NetWorkManager.getApi().getUnLightGift(
            "1",
            seeId,
            page.toString()
        ).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe({
                if (it.status == 1) {
                    // Cleared only on a successful refresh, so a failed refresh keeps the old
                    // items on screen.
                    if (isRefresh) dataList.clear()
                    dataList.addAll(it.result)
                    un_light_gift_rv.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(it.text)
                    if (!isRefresh) page--
                }
                un_light_gift_srl.finishRefresh()
                un_light_gift_srl.finishLoadMore()
                // A short page ends paging: with perPage 20 and 7 items returned, load-more turns
                // off. This check runs whatever the status.
                if (it.result.size < it.meta.perPage) {
                    un_light_gift_srl.finishLoadMoreWithNoMoreData()
                }
            }, {
                // The network-error path only resets the loaders and never marks the end of the
                // data.
                ToastUtil.show(it.message)
                if (!isRefresh) page--
                un_light_gift_srl.finishRefresh()
                un_light_gift_srl.finishLoadMore()
            })
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun bindLayout(): Int {
        return R.layout.activity_un_light_gift
    }
}
