/*
 * Collects a phone number and a country code, requests a verification code for them and, on
 * success, opens VerificationActivity carrying both values. initData loads country_code.json from
 * assets into a CountryAdapter. A tap on a country writes its code into tvCountry and hides the
 * flPop overlay, and tapping tvCountry shows the overlay again. setListeners ties the submit
 * button's background to etPhone through WorksSizeCheckUtil. getCode reads tvCountry at send time,
 * so the code picked last is the one sent.
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.WorksSizeCheckUtil
import com.beltalia.momo.entity.CountryData
import com.beltalia.momo.entity.Public
import com.rxjava.rxlife.life
import java.io.BufferedReader
import java.io.InputStreamReader

class ForgetActivity : BaseActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_forget
    }

    override fun setListeners() {
        click(
            findViewById<TextView>(R.id.tvCountry),
            findViewById<Button>(R.id.bt),
            findViewById<ImageView>(R.id.imBack)
        )
        // Watches etPhone on behalf of bt, and the listener set next switches the button
        // background according to the flag it reports.
        WorksSizeCheckUtil.textChangeListener(findViewById(R.id.bt)).addAllEditText(findViewById(R.id.etPhone))

        WorksSizeCheckUtil.setChangeListener { ifAllEdit ->
            if (ifAllEdit) {
                findViewById<Button>(R.id.bt).setBackgroundResource(R.drawable.button_true)
            } else {
                findViewById<Button>(R.id.bt).setBackgroundResource(R.drawable.button_false)
            }
        }
    }

    override fun initData() {
        try {
            // The whole asset is read line by line into one string, which drops the line breaks,
            // and JSON ignores that whitespace.
            val inputStream = assets.open("country_code.json")
            val streamReader = InputStreamReader(inputStream, "UTF-8")
            val bufferedReader = BufferedReader(streamReader)
            var line: String? = bufferedReader.readLine()
            val builder = StringBuilder()
            while (line != null) {
                builder.append(line)
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            streamReader.close()
            // Parsed with the activity's gson into a CountryData list. Any read or parse failure
            // lands in the catch, and mRv is then left without an adapter.
            val list = gson.fromJson<java.util.ArrayList<CountryData>>(
                builder.toString(),
                object : TypeToken<List<CountryData>>() {}.type
            )
            // Picking a row puts its code, plus sign included, into tvCountry and closes the
            // overlay.
            val adapter = CountryAdapter(list) {
                findViewById<TextView>(R.id.tvCountry).text = list[it].code
                findViewById<FrameLayout>(R.id.flPop).visibility = View.GONE
            }
            findViewById<RecyclerView>(R.id.mRv).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.mRv).adapter = adapter

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onWidgetsClick(v: View) {
        // Ids are compared against views looked up on each click, and the first matching branch
        // runs.
        when (v.id) {
            findViewById<ImageView>(R.id.imBack).id -> {
                finish()
            }
            findViewById<TextView>(R.id.tvCountry).id -> {
                findViewById<FrameLayout>(R.id.flPop).visibility = View.VISIBLE
            }
            findViewById<Button>(R.id.bt).id -> {
                val eTPhone = findViewById<EditText>(R.id.etPhone).text.toString()
                getCode(eTPhone)
            }
            findViewById<FrameLayout>(R.id.flPop).id -> {
                findViewById<FrameLayout>(R.id.flPop).visibility = View.GONE
            }
        }
    }

    private fun getCode(eTPhone: String) {
        // An empty phone returns without a request or a message.
        if (eTPhone != "") {
            // Strips the first plus, so "+39" becomes "39" before sending.
            val code = findViewById<TextView>(R.id.tvCountry).text.toString().replaceFirst("+", "")
            // Status 1 closes this screen, opens VerificationActivity with the extras activity,
            // countryCode and phone, then shows the server text as a long toast. Other statuses
            // show that text as a short toast, and errors show the exception message.
            NetWorkManager.getApi()
                .sendCode("2", code, eTPhone)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(this)
                .subscribe({ s: HttpResult<Public> ->
                    LogUtil.I(s.toString())
                    if (s.status == 1) {
                        finish()
                        startActivity(
                            Intent(
                                this@ForgetActivity,
                                VerificationActivity::class.java
                            ).putExtra("activity", "ForgetActivity").putExtra(
                                "countryCode",
                                code
                            ).putExtra("phone", eTPhone)
                        )
                        ToastUtil.showLong(s.text.toString())
                    } else {
                        ToastUtil.show(s.text.toString())
                    }
                }, {
                    ToastUtil.show("${it.message}")
                })
        } else {
            return
        }
    }

}
