/*
 * Test screen that fills in BaseActivity's hooks. initData registers for the event bus and posts
 * an event with code 1048850, and initWidgets sets the title and double-back exit. setListeners
 * hands four buttons to click so that taps reach onWidgetsClick. Button1 shows the loading dialog
 * and opens StartActivity, and button2 builds a bottom menu of three string items.
 */
package com.beltalia.momo.example

import android.content.Intent
import android.view.View
import android.widget.Button

import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.view.popupwindow.PopMenuBottom
import com.beltalia.momo.module.login.StartActivity

import java.util.ArrayList

//测试界面
class TestActivity:BaseActivity() {
    override fun initData() {
        super.initData()

        isRegisterEventBus()

        EventBusUtil.sendEvent(EventBase<Any>(1048850))
    }



    override fun receiveEvent(event: EventBase<Any>?) {
        super.receiveEvent(event)
    }

    override fun initWidgets() {
        setTitleBarText("示例页面")
        setDoubleBackFinish()
    }
    override fun setListeners() {
        val button1 = findViewById<Button>(R.id.button1)
        val button2 = findViewById<Button>(R.id.button2)
        val button3 = findViewById<Button>(R.id.button3)
        val button4 = findViewById<Button>(R.id.button4)

        click(button1,button2,button3,button4)
    }

    override fun loadData() {
        super.loadData()

        UpLoadUtil()


    }
    override fun onWidgetsClick(v: View) {
        // when compares v with each findViewById result by equality, so a branch matches only for
        // that exact button, and the lookups run again on every tap.
        when (v) {
            findViewById<Button>(R.id.button1) -> {
                showLoadingDialog()
                var intent = Intent(this,StartActivity::class.java)
                startActivity(intent)
            }
            findViewById<Button>(R.id.button2) -> {
                var list = ArrayList<String>()
                list.add("1")
                list.add("2")
                list.add("3")

                // Whatever position is picked, the listener dismisses the menu instance it is
                // handed.
                var bottom = PopMenuBottom(this,list,"","取消",object:PopMenuBottom.OnPopItemClickListener{
                    override fun onPopItemClick(pop: PopMenuBottom, position: Int) {

                        pop?.dismiss()
                    }
                })
            }
            findViewById<Button>(R.id.button3) -> {

            }
            findViewById<Button>(R.id.button4) -> {

            }
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_test
    }


}
