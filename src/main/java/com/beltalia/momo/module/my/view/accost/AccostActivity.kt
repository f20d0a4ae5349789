/*
 * Shows the user's auto-greeting entries from the server and lets them add, open, rename, switch
 * on or off, or delete them. Both loadData and pull-to-refresh call getAccostList, which clears
 * and refills the shared data list in place, so the adapter built over that list only needs
 * notifyDataSetChanged. The adapter reports row actions back through ItemOnClickCallback. Delete
 * and toggle reload the whole list when status is 1, and rename reloads after any response. Every
 * request is tied to the activity's lifecycle with life(this).
 */
package com.beltalia.momo.module.my.view.accost

import android.app.Dialog
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.AccostEntity
import com.beltalia.momo.module.my.adapter.AccostAdapter
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_accost.*

//自动搭讪
class AccostActivity : BaseActivity(),AccostAdapter.ItemOnClickCallback {
    // Backing list shared with the adapter; it is only cleared and refilled, never reassigned, so
    // the adapter always reads the current contents.
    private val data: MutableList<AccostEntity> = ArrayList()
    // Rule page address taken from the last successful list response; it stays empty until one
    // arrives.
    private var ruleUrl = ""
    override fun bindLayout(): Int {
        return R.layout.activity_accost
    }

    override fun initWidgets() {
        setTitleBarText("自动搭讪")
        accost_list_rv.layoutManager = LinearLayoutManager(this)
        accost_list_rv.adapter = AccostAdapter(data, this)
        // Only refresh is enabled, because one request returns the whole list.
        accost_srl.setEnableLoadMore(false)
        accost_srl.setOnRefreshListener {
            getAccostList()
        }
    }

    override fun setListeners() {
        click(
            add_accost_bt,
            bottom_add_accost_bt,
            top,
            accost_explain_tv,
            accost_explain_tv
        )
    }

    override fun onWidgetsClick(v: View) {
        // Both add buttons open the creation screen with no extras, while accostDetails opens the
        // same screen with a "conId" extra.
        if (v == add_accost_bt || v == bottom_add_accost_bt) { //添加自动搭讪
            startActivity(Intent(this, AddAccostActivity::class.java))
        } else if (v == top) { //查看提醒列表
            startActivity(Intent(this, AccostRemindListActivity::class.java))
        }else if (v== accost_explain_tv){
            H5Toos.loodUrl(ruleUrl, this)
        }
    }

    override fun loadData() {
        getAccostList()
    }

    //获取自动搭讪列表
    private fun getAccostList() {
        NetWorkManager.getApi().getAccostList()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                // When status is not 1, the list and texts keep their old values, but the spinner
                // is still stopped below.
                if (it.status == 1) {
                    data.clear()
                    // A null list counts as empty, so the old rows are still cleared.
                    data.addAll(it.result.list ?: arrayListOf())
                    accost_list_rv.adapter?.notifyDataSetChanged()
                    // A non-empty list shows the bottom add button and the reminder; an empty one
                    // shows the placeholder layout instead.
                    if ((it.result.list?.size ?: 0) > 0) {
                        bottom_add_accost_bt.visibility = View.VISIBLE
                        accost_remind.visibility = View.VISIBLE
                        no_accost_ll.visibility = View.GONE
                    } else {
                        bottom_add_accost_bt.visibility = View.GONE
                        accost_remind.visibility = View.GONE
                        no_accost_ll.visibility = View.VISIBLE
                    }
                    // An empty num leaves the previous text untouched; a count above zero adds a
                    // prompt to reply to messages.
                    if (it.result.num.length > 0) {
                        if (it.result.num.toInt() > 0) {
                            accost_num_tv.text = "今天已搭讪" + it.result.num + "人，请尽快回复消息哦~"
                        } else {
                            accost_num_tv.text = "今天已搭讪" + it.result.num + "人"
                        }
                    }
                    ruleUrl = it.result.rule_url
                }
                // finishRefresh is called on both the success and error paths, so the refresh
                // indicator stops in either case.
                accost_srl.finishRefresh()
            }, {
                ToastUtil.show(it.message)
                accost_srl.finishRefresh()
            })
    }

    //删除自动搭讪
    override fun deleteAccost(entity: AccostEntity) {
        NetWorkManager.getApi().deleteAccost(entity.con_id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    getAccostList()
                } else {
                    ToastUtil.show(it.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }

    //开启关闭自动搭讪
    override fun openAccost(conId: String, isOpen: Boolean,view: CompoundButton) {
        // The flag is sent as a string: isOpen true sends "0" and false sends "1".
        NetWorkManager.getApi().openAccost(conId, if (isOpen) "0" else "1")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    getAccostList()
                } else {
                    // The switch is flipped back when the server rejects the change, and the same
                    // happens on a network error below.
                    view.isChecked = !view.isChecked
                    ToastUtil.show(it.text)
                }
            }, {
                view.isChecked = !view.isChecked
                ToastUtil.show(it.message)
            })
    }

    //修改自动搭讪名字
    override fun editAccostName(conId: String) {
        // Renaming goes through the input dialog first; the request is sent only when the user
        // taps confirm.
        showContentInput(conId)
    }
    //进入自动搭讪详情
    override fun accostDetails(conId: String) {
        startActivity(Intent(this, AddAccostActivity::class.java).putExtra("conId",conId))
    }

    //修改自动搭讪
    private fun editAccostName(conId: String, name: String) {
        NetWorkManager.getApi().editAccostName(conId, name)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                // The server text is shown and the list is reloaded whatever status comes back.
                ToastUtil.show(it.text)
                getAccostList()
            }, {
                ToastUtil.show(it.message)
            })
    }

    //输入新的自动搭讪名字
    private fun showContentInput(conId:String) {
        val dialog: Dialog = DialogTools.showDialog(this, R.layout.layout_input_content_dialog)
        dialog.findViewById<TextView>(R.id.confirm_tv).setOnClickListener(View.OnClickListener {
            // The text is read after dismiss, and any input, including an empty string, is sent as
            // the new name.
            dialog.dismiss()
            editAccostName(conId,dialog.findViewById<EditText>(R.id.content_et).text.toString())
        })
        // Every editor action is consumed here, so the keyboard's action key does not submit; only
        // the confirm button does.
        dialog.findViewById<EditText>(R.id.content_et).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return true
            }
        })
        dialog.findViewById<EditText>(R.id.content_et).setHint("请输入新的名字")
    }


}
