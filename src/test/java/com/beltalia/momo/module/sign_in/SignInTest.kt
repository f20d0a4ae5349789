/*
 * Checks sign-in through the network API. A second sign-in on the same day is refused with a
 * message and pays nothing more. After a draw, the lucky carp history screen lists one entry with
 * the user's nickname and the 300 prize.
 */
package com.beltalia.momo.module.sign_in

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import server.luckyDraw

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private lateinit var app: LoggedIn

    @Before
    fun start() { app = LoggedIn() }

    @After
    fun stop() = app.stop()

    @Test
    fun aSecondSignInTheSameDayIsRefused() {
        val first: HttpResult<*> = NetWorkManager.getApi().signIn().blockingFirst()
        val second: HttpResult<*> = NetWorkManager.getApi().signIn().blockingFirst()
        // Only the first call needs status 1. A balance of 10 is what a single sign-in leaves, as
        // SignInWindowTest shows, so the refused second call added nothing.
        assertEquals(1, first.status)
        assertEquals("今天已经签到过了", second.text)
        assertEquals("10", app.user["diamond_money"])
    }

    @Test
    fun theLuckyCarpHistoryListsTheDrawnCodes() {
        NetWorkManager.getApi().signIn().blockingFirst()
        // The nickname is set before the draw and is what the entry's nickname_tv is later
        // compared with.
        app.user["nickname"] = "小鲤"
        app.server.luckyDraw()
        val a = Robolectric.buildActivity(LuckyCarpHistoryActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.history_rv)
        until { rv.adapter!!.itemCount == 1 }
        // Creating and binding position 0 directly gives a row to read without relying on the
        // RecyclerView having laid it out.
        val h = rv.adapter!!.createViewHolder(rv, 0).also { rv.adapter!!.bindViewHolder(it, 0) }
        assertEquals("小鲤", h.itemView.findViewById<TextView>(R.id.nickname_tv).text)
        assertEquals("300", h.itemView.findViewById<TextView>(R.id.bonuses_tv).text)
    }
}
