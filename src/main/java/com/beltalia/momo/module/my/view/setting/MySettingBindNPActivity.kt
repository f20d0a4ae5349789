/*
 * Lets the user bind a new phone number by picking a country code from a list parsed from the
 * bundled "country_code.json" asset, typing a number, requesting a verification code and then
 * submitting the number with that code. initData wires the clicks and text listeners, then fills
 * the country list. The flags isClick and isCounting together decide when the get-code button may
 * fire, so a second code cannot be requested while the 60-second countdown from setTime runs.
 * sendCode and bindPhone both read the country code back from tv_country with its leading "+"
 * removed.
 */
package com.beltalia.momo.module.my.view.setting

import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.reflect.TypeToken
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.IEditTextChangeListener
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.TypefaceUtil
import com.beltalia.momo.common.tools.WorksSizeCheckUtil
import com.beltalia.momo.common.tools.time.TimeCode
import com.beltalia.momo.common.tools.time.TimeCountListener
import com.beltalia.momo.entity.CountryData
import com.beltalia.momo.entity.Public
import com.beltalia.momo.module.login.CountryAdapter
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import kotlinx.android.synthetic.main.activity_setting_bindnp.*

import java.io.BufferedReader
import java.io.InputStreamReader

public class MySettingBindNPActivity : BaseActivity() {
    /**
     * True only while a tap on bt_getcode should send a request: set by the phone watcher, cleared
     * after a successful send, and set again when the countdown ends.
     */
    private var isClick: Boolean = false
    /**
     * True from setTime until the countdown finishes; while it is set, the phone watcher leaves
     * the get-code button untouched.
     */
    private var isCounting: Boolean = false
    /**
     * Assigned only in setTime, so it stays uninitialized until a code request succeeds; onDestroy
     * checks for that.
     */
    lateinit var time: TimeCode
    override fun bindLayout(): Int {
        return R.layout.activity_setting_bindnp

    }

    override fun initData() {

        click(bt_getcode, bt_submit, imBack, tv_country, flPop)

        // Registers both input fields with WorksSizeCheckUtil; the listener below only repaints
        // bt_submit's background from the isEnable flag it reports.
        WorksSizeCheckUtil.textChangeListener(bt_submit)
                .addAllEditText(et_phone, et_code)
        WorksSizeCheckUtil.setChangeListener(object : IEditTextChangeListener {
            override fun textChange(isEnable: Boolean) {
                if (isEnable) {
                    bt_submit.setBackgroundResource(R.drawable.button_true)
                } else {
                    bt_submit.setBackgroundResource(R.drawable.button_false)
                }
            }

        })

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Skipping here keeps edits made during the countdown from turning the button back
                // on.
                if (isCounting) {
                    return
                }
                // The threshold is more than 10 characters, so an 11-character entry such as
                // "13812345678" enables the button and a 10-character one does not.
                if (s.toString().length > 10) {
                    bt_getcode.setBackgroundResource(R.drawable.button_true)
                    isClick = true
                } else {
                    bt_getcode.setBackgroundResource(R.drawable.button_false)
                    isClick = false

                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })
        //设置自定义字体
        tv_title.setTypeface(TypefaceUtil.getDINPro_Medium(this))
        getCountryCode()
    }

    /**
     * Reads the asset line by line and joins the lines without separators before parsing them as a
     * JSON list. Any failure, such as a missing asset or malformed JSON, is only printed, and mRv
     * is left without an adapter.
     */
    fun getCountryCode() {
        try {
            val am = assets
            val inputReader = InputStreamReader(am.open("country_code.json"), "UTF-8")
            val bufReader = BufferedReader(inputReader)
            val str = StringBuilder()
            var line = bufReader.readLine()
            while (line != null) {
                str.append(line)
                line = bufReader.readLine()
            }
            bufReader.close()
            inputReader.close()
            val list = gson.fromJson(str.toString(), object : TypeToken<List<CountryData>>() {}.type) as ArrayList<CountryData>
            // The row callback receives the tapped index, writes that entry's code into tv_country
            // and closes the picker overlay.
            val adapter = CountryAdapter(list, { i ->
                tv_country.text = list.get(i).code
                flPop.visibility = View.GONE
            })
            mRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            mRv.adapter = adapter

        } catch (ex: Exception) {
            ex.printStackTrace()

        }

    }

    private fun setTime() {
        // The countdown runs 60 000 ms in 1 000 ms steps on bt_getcode; when it ends, the button
        // is restored and requests are allowed again.
        time = TimeCode("number", (1000 * 60).toLong(), 1000, bt_getcode, object : TimeCountListener {
            override fun onListenerFinish() {

                //直接回到原点
                bt_getcode.setBackgroundResource(R.drawable.button_true)
                bt_getcode.text = "重新获取"
                isCounting = false
                isClick = true
                time.cancel()
            }

        })
        // Set before start so the phone watcher stops reacting as soon as counting begins.
        isCounting = true
        time.start()
    }

    /**
     * Cancelling only when setTime has run avoids touching an uninitialized lateinit property.
     */
    override fun onDestroy() {
        if (::time.isInitialized) {
            time.cancel()
        }
        super.onDestroy()
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            bt_getcode.id -> {
                // While isClick is false, a tap does nothing.
                if (isClick) {
                    getCode(et_phone.text.toString())
                }
            }
            bt_submit.id -> {
                bindPhone()

            }
            imBack.id -> {
                finish()
            }
            tv_country.id -> {
                flPop.visibility = View.VISIBLE
            }
            // Tapping the overlay itself dismisses the country picker without changing the code.
            flPop.id -> {
                flPop.visibility = View.GONE
            }
        }

    }

    private fun getCode(phone: String) {
        if (phone.equals("")) {
            return
        }
        // Only the first "+" is removed, so "+86" becomes "86".
        val number = tv_country.text.toString().replaceFirst("+", "")
        NetWorkManager.getApi().sendCode("3", number, phone)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(object : Consumer<HttpResult<Public>> {

                    override fun accept(result: HttpResult<Public>?) {

                        LogUtil.I(result.toString())
                        // Only status 1 starts the countdown and disables the button; any other
                        // status just shows the server's text, and the button stays usable.
                        if (result!!.status == 1) {
                            ToastUtil.showLong("${result.text}")
                            setTime()
                            bt_getcode.setBackgroundResource(R.drawable.button_false)
                            isClick = false
                        } else {
                            ToastUtil.show("${result.text}")
                        }
                    }

                })
    }


    fun bindPhone() {
        val phone = et_phone.text.toString()
        val code = et_code.text.toString()
        val number = tv_country.text.toString().replaceFirst("+", "")
        // The argument order here is phone, code, country number, which differs from sendCode's
        // order.
        NetWorkManager.getApi().bindPhone(phone, code, number)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe(object : Consumer<HttpResult<Any>> {
                    override fun accept(result: HttpResult<Any>?) {

                        LogUtil.I(result.toString())
                        // On status 1 the screen closes and the server's message is shown;
                        // otherwise the message appears in a short toast and the user stays on the
                        // form.
                        if (result!!.status == 1) {
                            finish()
                            ToastUtil.showLong("${result.text}")

                        } else {
                            ToastUtil.show("${result.text}")
                        }
                    }

                })

    }


}
