/*
 * Collects a problem report typed by the user and submits it. Tapping the submit view sends the
 * edit field's text through the feedback API. An empty field shows a prompt toast instead. The
 * response text is always toasted, and the screen closes only when the status is 1. A request
 * error toasts the exception message.
 */
package com.beltalia.momo.module.my.view

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer

class ActivityIdea : BaseActivity() {
    override fun initData() {
        setTitleBarText("问题反馈")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_idea
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun setListeners() {
        click(findViewById<TextView>(R.id.btTJ))
    }

    override fun onWidgetsClick(v: View) {
        // The view is looked up again on each click and its id compared, so clicks from any other
        // view are ignored.
        if (v.id == findViewById<TextView>(R.id.btTJ).id) {
            if (findViewById<EditText>(R.id.ed).text.toString() != null && findViewById<EditText>(R.id.ed).text.toString() != "") {
                sendHttp(findViewById<EditText>(R.id.ed).text.toString())
            } else {
                ToastUtil.show("请输入您所遇到的问题")
            }
        }
    }

    /**
     * life(this) ties the subscription to this activity, and the schedulers come from
     * SchedulerProvider.
     */
    private fun sendHttp(content: String) {
        NetWorkManager.getApi().feedback(content)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                ToastUtil.show(it.text)
                // Only status 1 closes the screen. Any other status leaves the text in place so
                // the user can edit it and send again.
                if(it.status == 1){
                    finish()
                }
            }, Consumer {
                ToastUtil.show(it.message)
            })
    }


}
