/*
 * A bottom popup that shows a title, an amount and six password slots, filled from a grid keypad.
 * Each key tap goes through onKey, which edits the buffer and redraws the slots. Once six digits
 * are in, onKey dismisses the popup and passes the digits to the listener from
 * setOnInputFinishClickListerer.
 */
package com.beltalia.momo.common.view.inputkey

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.GridView
import android.widget.PopupWindow
import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.interfaces.OnPasswordInputFinish

/**
 * 支付密码弹框: 显示标题与金额, 用数字键盘输入 6 位密码; 输满 6 位即关闭并把密码交给 OnPasswordInputFinish。
 */
class PopEnterPassword(activity: Activity, amount: String, title: String) : PopupWindow(activity) {

    /**
     * Both the input cap and the number of circles drawn.
     */
    private val length = 6
    private val password = StringBuilder()
    private val tvPassword: TextView
    private var listener: OnPasswordInputFinish? = null

    init {
        contentView = LayoutInflater.from(activity).inflate(R.layout.pop_enter_password, null)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))
        animationStyle = R.style.AnimBottom
        contentView.findViewById<TextView>(R.id.tv_title).text = title
        contentView.findViewById<TextView>(R.id.tv_amount).text = amount
        tvPassword = contentView.findViewById(R.id.tv_password)
        // Shows six empty circles before any key is pressed.
        showPassword()
        contentView.findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
        // List index equals grid position, so the click handler maps a position straight to its
        // key; the blank key at position 9 is ignored by onKey.
        val keys = listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除")
        val keyboard = contentView.findViewById<GridView>(R.id.gv_keyboard)
        keyboard.adapter = ArrayAdapter(activity, R.layout.item_pop_key, keys)
        keyboard.setOnItemClickListener { _, _, position, _ -> onKey(keys[position]) }
    }

    fun setOnInputFinishClickListerer(listener: OnPasswordInputFinish) {
        this.listener = listener
    }

    private fun onKey(key: String) {
        if (key == "删除") {
            if (password.isNotEmpty()) password.deleteCharAt(password.length - 1)
        } else if (key.isNotEmpty() && password.length < length) {
            // Taps after six digits are ignored, and delete on an empty buffer does nothing.
            password.append(key)
        }
        showPassword()
        // After five digits, a sixth tap makes the length 6, closes the popup and sends the
        // six-digit string. The buffer is not cleared afterwards.
        if (password.length == length) {
            dismiss()
            listener?.inputFinish(password.toString())
        }
    }

    private fun showPassword() {
        // Filled dots for the digits entered and hollow ones for the rest, so two digits show
        // ●●○○○○.
        tvPassword.text = "●".repeat(password.length) + "○".repeat(length - password.length)
    }
}
