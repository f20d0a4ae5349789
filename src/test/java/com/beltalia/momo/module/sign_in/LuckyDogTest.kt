/*
 * Runs the lucky-draw prize flow under Robolectric. A sign-in and a server draw come first, then
 * LuckyDogFragment sits in a bare FragmentActivity, its take button is clicked and the prize
 * dialog is read. Sharing must then give a six-digit code, first in the API's lucky carp data and
 * then in the fragment's share code view.
 */
package com.beltalia.momo.module.sign_in

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import server.luckyDraw

@RunWith(RobolectricTestRunner::class)
class LuckyDogTest {
    private lateinit var app: LoggedIn

    @Before
    fun start() { app = LoggedIn() }

    @After
    fun stop() = app.stop()

    @Test
    fun theWinnerClaimsThePrizeAndSharingGivesACode() {
        NetWorkManager.getApi().signIn().blockingFirst()
        app.server.luckyDraw()
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val f = LuckyDogFragment.newInstance("", "")
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        val take = a.findViewById<Button>(R.id.get_lucky_gift_bt)
        until { take.visibility == View.VISIBLE }
        take.performClick()
        until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.first_gift_num_tv)?.text == "x300" }
        // 310 is the 10 that one sign-in leaves, as SignInWindowTest checks, plus the 300 prize
        // shown as x300.
        assertEquals("310", app.user["diamond_money"])
        a.findViewById<View>(R.id.share_bt).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvWX).performClick()
        // matches needs the whole text to match, so the code must be exactly six digits.
        val code = Regex("\\d{6}")
        until { NetWorkManager.getApi().getLuckyCarpData().blockingFirst().result.luck_carp.share_num.matches(code) }
        // The fragment loaded its data before the API had a code, so it is asked to load again
        // once the API returns one.
        f.getLuckyCarpData()
        until { a.findViewById<TextView>(R.id.share_code_tv).text.matches(code) }
    }
}
