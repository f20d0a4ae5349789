/*
 * Lists accumulated income entries for one room. initData reads room_id from the intent, attaches
 * an adapter over incomeList and calls getData. getData requests the room's income and, on status
 * 1, refills incomeList in place and refreshes the adapter. Other statuses toast the server text,
 * and request errors toast their message.
 */
package com.beltalia.momo.module.chatroom

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.AddUpIncomeBean
import com.beltalia.momo.module.chatroom.adapter.AdapterAddUpIncome
import com.rxjava.rxlife.life

import kotlinx.android.synthetic.main.activity_addup_income.*

class ActivityAddUpIncome : BaseActivity(), AdapterAddUpIncome.ItemClickCallback {
    override fun bindLayout(): Int {
        return R.layout.activity_addup_income
    }

    // Handed to the adapter in initData and afterwards only cleared and refilled in place, so the
    // reference given to the adapter stays the one getData fills.
    val incomeList: MutableList<AddUpIncomeBean> = mutableListOf()
    var roomId:String=""


    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        // Callers must supply the room_id extra, since it keys the income request in getData.
        roomId=intent.getStringExtra("room_id")
        rc_view.layoutManager = LinearLayoutManager(this)
        rc_view.adapter = AdapterAddUpIncome(incomeList,this)

        getData()
        setTitleBarLeftClick {
            finish()
        }
        setTitleBarText("麦位累计收益")

    }

    override fun itemOnClick() {

    }

    fun getData(){
        NetWorkManager.getApi()
            .getUpIncome(roomId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                var data: HttpResult<ArrayList<AddUpIncomeBean>> = it
                // Status 1 means success; anything else shows the server's text instead of
                // touching the list.
                if (data.status == 1) {
                    incomeList.clear()
                    incomeList.addAll(data.result)
                    rc_view.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(data.text)
                }
            }, {
                ToastUtil.show(it.message)
            })

    }
}
