/*
 * Covers buying coins, the coin and earnings statements, the real-name check, withdrawal, the
 * wallet page and charm-to-coin exchange, each test on a fresh LoggedIn fixture. Payment and
 * identity outcomes are set through PayTask.paid and RPSDK.setResult, which stop resets to unpaid
 * and pass so every test starts the same. The helpers buy, row, verified, password and withdraw
 * wrap the screen steps. Results are read from toasts and from the server's account record in
 * app.user.
 */
package com.beltalia.momo.module.my

import android.Manifest
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.security.rp.RPSDK
import com.alipay.sdk.app.PayTask
import com.beltalia.momo.LoggedIn
import com.beltalia.momo.LoggedIn.Companion.tap
import com.beltalia.momo.LoggedIn.Companion.toast
import com.beltalia.momo.LoggedIn.Companion.until
import com.beltalia.momo.R
import com.beltalia.momo.module.my.view.ActivityBayCoin
import com.beltalia.momo.module.my.view.ActivityConversion
import com.beltalia.momo.module.my.view.ActivityMeiDetail
import com.beltalia.momo.module.my.view.ActivityMoDetail
import com.beltalia.momo.module.my.view.ActivityWallet
import com.beltalia.momo.module.my.view.ActivityWithdraw
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.coins
import server.earnings
import server.hash

@RunWith(RobolectricTestRunner::class)
class WalletTest {
    private lateinit var app: LoggedIn

    @Before
    fun start() { app = LoggedIn() }

    @After
    fun stop() {
        PayTask.paid = false
        RPSDK.setResult(RPSDK.AUDIT.AUDIT_PASS)
        app.stop()
    }

    /** Buys the first amount (6 yuan) with the first way (Alipay). */
    private fun buy() {
        val a = Robolectric.buildActivity(ActivityBayCoin::class.java).setup().get()
        // The two taps happen only after the pay ways have loaded from the server.
        until { a.findViewById<RecyclerView>(R.id.mRvPay).adapter!!.itemCount > 0 }
        tap(a.findViewById(R.id.bt))
        tap(a.findViewById(R.id.btM))
    }

    /** The text of [id] in row [pos] of the first list on screen, as its adapter binds it. */
    private fun row(a: android.app.Activity, pos: Int, id: Int): String {
        val rv = a.findViewById<RecyclerView>(R.id.mRv)
        // Waits until the list holds more than pos items, so position 0 needs at least one.
        until { (rv.adapter?.itemCount ?: 0) > pos }
        // A fresh holder of view type 0 is bound directly, so the row does not need to be laid out
        // on screen.
        val h = rv.adapter!!.createViewHolder(rv, 0)
        rv.adapter!!.bindViewHolder(h, pos)
        return h.itemView.findViewById<TextView>(id).text.toString()
    }

    /**
     * Gives the account what withdrawal needs: is_auth true, the given earnings, and a pay
     * password of 123456 stored hashed. It then saves the record.
     */
    private fun verified(wages: String) {
        app.user.putAll(mapOf("is_auth" to "true", "wages_money" to wages, "is_paypwd" to "1", "_paypwd" to hash("123456")))
        app.save()
    }

    /** Types on the pay-password popup's keyboard. */
    private fun password(p: String) {
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val keys = pop.contentView.findViewById<GridView>(R.id.gv_keyboard)
        // Digits 1 to 9 sit at grid positions 0 to 8 and 0 sits at position 10, so '1' maps to 0,
        // '9' to 8 and '0' to 10. This code never presses position 9.
        p.forEach { keys.performItemClick(null, if (it == '0') 10 else it - '1', 0) }
    }

    private fun withdraw(a: ActivityWithdraw, amount: String, pass: String) {
        // Fills in the account and amount, taps submit, then types the password into the popup
        // that the tap opens.
        a.findViewById<EditText>(R.id.et_ZFB).setText("me@example.com")
        a.findViewById<EditText>(R.id.et_num).setText(amount)
        tap(a.findViewById(R.id.bt))
        password(pass)
    }

    @Test
    fun buyingCoinsUnpaidLeavesTheCoins() {
        buy()
        until { toast() == "支付已取消" }
        // With no payment made, the coin balance stays "0".
        assertEquals("0", app.user["diamond_money"])
    }

    @Test
    fun aPaidOrderAddsItsCoinsThroughTheNotify() {
        // Marks payment as done, so the first option, 6 yuan, credits 60 coins.
        PayTask.paid = true
        buy()
        until { toast() == "支付成功" }
        assertEquals("60", app.user["diamond_money"])
    }

    @Test
    fun theCoinStatementListsTheChanges() {
        // A 60-coin record is placed on the account first; the statement shows it with a plus
        // sign.
        coins(app.user, 60.0, "充值 6元")
        val a = Robolectric.buildActivity(ActivityMoDetail::class.java).setup().get()
        assertEquals("充值 6元", row(a, 0, R.id.tv_account_content))
        assertEquals("+60", row(a, 0, R.id.tv_account_num))
    }

    @Test
    fun theEarningsStatementListsTheChanges() {
        earnings(app.user, 12.0, "收到礼物")
        val a = Robolectric.buildActivity(ActivityMeiDetail::class.java).setup().get()
        assertEquals("收到礼物", row(a, 0, R.id.tv_account_content))
    }

    @Test
    fun realNameThroughTheIdentityService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = Robolectric.buildActivity(ActivityWithdraw::class.java).setup().get()
        // A failing check leaves is_auth unset. Switching to pass and tapping again sets it to
        // "true".
        RPSDK.setResult(RPSDK.AUDIT.AUDIT_FAIL)
        tap(a.findViewById(R.id.tvModification))
        until { toast() == "认证不通过" }
        assertEquals(null, app.user["is_auth"])
        RPSDK.setResult(RPSDK.AUDIT.AUDIT_PASS)
        tap(a.findViewById(R.id.tvModification))
        until { app.user["is_auth"] == "true" }
    }

    @Test
    fun withdrawTakesItFromTheEarnings() {
        verified("10")
        val a = Robolectric.buildActivity(ActivityWithdraw::class.java).setup().get()
        // The shown earnings come from the saved record.
        until { a.findViewById<TextView>(R.id.tv_shouru).text == "10" }
        withdraw(a, "5", "123456")
        until { a.isFinishing }
        // Withdrawing 5 of the 10 leaves 5.
        assertEquals("5", app.user["wages_money"])
    }

    @Test
    fun withdrawAboveTheEarningsOrWithAWrongPayPasswordIsRefused() {
        verified("10")
        val a = Robolectric.buildActivity(ActivityWithdraw::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_ZFB).setText("me@example.com")
        // A lone dot is not an amount, so the screen toasts straight away without opening the
        // password popup.
        a.findViewById<EditText>(R.id.et_num).setText(".")
        tap(a.findViewById(R.id.bt))
        assertEquals("请输入提现金额", toast())
        // First 20, which is more than the 10 available, then 5 with the wrong password. Neither
        // attempt changes the balance or closes the screen.
        withdraw(a, "20", "123456")
        until { toast() == "提现金额超出可提现收益" }
        withdraw(a, "5", "654321")
        until { toast() == "支付密码错误" }
        assertEquals("10", app.user["wages_money"])
        assertFalse(a.isFinishing)
    }

    @Test
    fun theWalletShowsBothBalancesAndLeadsToBuyingCoins() {
        app.user["diamond_money"] = "120"; app.user["wages_money"] = "3"; app.save()
        val a = Robolectric.buildActivity(ActivityWallet::class.java).setup().get()
        assertEquals("120", a.findViewById<TextView>(R.id.tvCoin).text)
        assertEquals("3", a.findViewById<TextView>(R.id.tvCharm).text)
        tap(a.findViewById(R.id.flCoin))
        assertEquals(ActivityBayCoin::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun exchangeCharmForCoinsWithThePayPassword() {
        app.user.putAll(mapOf("is_auth" to "true", "wages_money" to "10", "is_paypwd" to "1", "_paypwd" to hash("123456")))
        app.save()
        val a = Robolectric.buildActivity(ActivityConversion::class.java).setup().get()
        // Earnings of 10 are shown as 100.0, a ten-to-one rate.
        assertEquals("100.0", a.findViewById<TextView>(R.id.tvNum).text)
        a.findViewById<EditText>(R.id.et_num).setText(".")
        tap(a.findViewById(R.id.bt))
        assertEquals("请输入你要兑换的数量", toast())
        a.findViewById<EditText>(R.id.et_num).setText("50")
        tap(a.findViewById(R.id.bt))
        password("123456")
        until { a.isFinishing }
        // 50 coins cost 5 of the 10 earnings, which matches that ten-to-one rate.
        assertEquals("50", app.user["diamond_money"])
        assertEquals("5", app.user["wages_money"])
    }
}
