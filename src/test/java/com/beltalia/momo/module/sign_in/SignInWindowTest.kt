/*
 * Signs in with SignInActivity's button once its day list is loaded. It then checks that the
 * button is gone, the streak text reads one day, the latest dialog shows a gift of x10 and the
 * balance became 10.
 */
package com.beltalia.momo.module.sign_in

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignInWindowTest {
    private lateinit var app: LoggedIn

    @Before
    fun start() { app = LoggedIn() }

    @After
    fun stop() = app.stop()

    @Test
    fun signInForTheDay() {
        val a = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        val sign = a.findViewById<Button>(R.id.sign_bt)
        val days = a.findViewById<RecyclerView>(R.id.sign_days_rv)
        // Waiting for all 7 adapter items makes the click come after the screen's data has loaded.
        until { days.adapter?.itemCount == 7 }
        sign.performClick()
        until { sign.visibility == View.GONE }
        assertEquals("已连续签到1天", a.findViewById<TextView>(R.id.sign_in_num_tv).text)
        assertEquals("x10", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.single_gift_num_tv).text)
        assertEquals("10", app.user["diamond_money"])
    }
}
