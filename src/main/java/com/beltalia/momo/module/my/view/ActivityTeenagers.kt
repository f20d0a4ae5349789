/*
 * Shows the teenager-mode screen and keeps the user on it while the stored "isTeenagers" flag
 * holds any value other than "0". Its close button opens ActivityTeenagersType, where the flag is
 * changed, and onResume re-reads the flag on the way back.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.module.MainActivity

class ActivityTeenagers: BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_teenagers
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {

        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("青少年模式")
        setTitleBarLeftVisibility(View.GONE)
        setTitleBarLeftClick {
            finish()
        }

        findViewById<TextView>(R.id.bt_close).setOnClickListener {
            startActivity(Intent(this,ActivityTeenagersType::class.java))
        }
    }

    //界面恢复时，判断状态
    override fun onResume() {
        super.onResume()
        val status = SP.getPublickey("isTeenagers")
        // Only the exact string "0" releases the user. finish() removes this screen from the back
        // stack, so Back from MainActivity does not return here.
        if (status.equals("0")) {
            startActivity(
                Intent(this, MainActivity::class.java)
            )
            finish()
        }
    }

}
