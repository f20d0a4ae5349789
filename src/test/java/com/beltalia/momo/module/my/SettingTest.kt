package com.beltalia.momo.module.my

import android.widget.EditText
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.tap
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.module.my.view.setting.MySettingBindNPActivity
import com.beltalia.momo.module.my.view.setting.MySettingBlackActivity
import com.beltalia.momo.module.my.view.setting.MySettingMessageActivity
import com.beltalia.momo.module.my.view.setting.MySettingPassActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.hash
import server.newAccount

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private lateinit var app: LoggedIn

    @Before
    fun start() { app = LoggedIn() }

    @After
    fun stop() = app.stop()

    @Test
    fun setTheLoginPassword() {
        val a = Robolectric.buildActivity(MySettingPassActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_passwr).setText("abc12345")
        a.findViewById<EditText>(R.id.et_passwr_again).setText("abc12345")
        tap(a.findViewById(R.id.bt_ok))
        until { a.isFinishing }
        assertEquals(hash("abc12345"), app.user["_password"])
    }

    @Test
    fun bindAnotherPhone() {
        val a = Robolectric.buildActivity(MySettingBindNPActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_phone).setText("13900000002")
        tap(a.findViewById(R.id.bt_getcode))
        until { app.server.codes["13900000002"] != null }
        a.findViewById<EditText>(R.id.et_code).setText(app.server.codes["13900000002"])
        tap(a.findViewById(R.id.bt_submit))
        until { a.isFinishing }
        assertEquals("13900000002", app.user["mobile"])
    }

    @Test
    fun switchOffPrivateMessageNotices() {
        val a = Robolectric.buildActivity(MySettingMessageActivity::class.java).setup().get()
        until { runCatching { a.message_switch }.isSuccess } // the switches arrive from the server
        tap(a.findViewById(R.id.ll_tk_ms))
        until { app.user["_message_switch"] == "0" }
    }

    @Test
    fun removeSomeoneFromMyBlacklist() {
        val other = app.server.newAccount("nickname" to "路人")
        NetWorkManager.getApi().addBlackList(other["user_id"].toString()).blockingFirst()
        val a = Robolectric.buildActivity(MySettingBlackActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rc_view)
        until { rv.adapter!!.itemCount == 1 }
        val h = rv.adapter!!.createViewHolder(rv, 0).also { rv.adapter!!.bindViewHolder(it, 0) }
        h.itemView.findViewById<android.view.View>(R.id.bt_handle).performClick()
        until { rv.adapter!!.itemCount == 0 }
    }
}
