/*
 * Handles a skill verification screen with three tappable views. Tapping bt reveals the flSkill
 * overlay when the stored user's is_auth is the text "true". Otherwise a dialog asks for real-name
 * verification and, on choice 1, starts it through IdentificationTools. Tapping the overlay hides
 * it again, and tvGS opens ActivitySkillXQ.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.tools.IdentificationTools
import com.beltalia.momo.common.view.dialog.MyDialog
import com.beltalia.momo.common.view.dialog.MyDialogListener

class ActivitySkill : BaseActivity() {
    override fun initData() {
        setTitleBarText("技能认证")
    }

    override fun bindLayout(): Int {
        return R.layout.activity_skill
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun setListeners() {
        click(
            findViewById<ImageView>(R.id.bt),
            findViewById<FrameLayout>(R.id.flSkill),
            findViewById<TextView>(R.id.tvGS)
        )
    }

    override fun onWidgetsClick(v: View) {
        if (v.id == findViewById<ImageView>(R.id.bt).id) {
            // The comparison is against the string "true", so any other value, including null,
            // leads to the dialog.
            if (SP.getUserObj().is_auth == "true") {
                findViewById<FrameLayout>(R.id.flSkill).visibility = View.VISIBLE
            } else {
                MyDialog(this@ActivitySkill, "实名认证提醒", "你需要先进行实名认证才能使用此功能",
                    "取消", "去认证",
                    object : MyDialogListener {
                        override fun onClick(i: Int) {
                            // Only i == 1 starts verification. Any other value closes nothing
                            // further and does nothing.
                            if (i == 1) {
                                IdentificationTools.sendSMHttp(this@ActivitySkill, null)
                            }
                        }
                    })
            }
        } else if (v.id == findViewById<FrameLayout>(R.id.flSkill).id) {
            // The overlay is itself registered for clicks, so a tap anywhere on it dismisses it.
            findViewById<FrameLayout>(R.id.flSkill).visibility = View.GONE
        } else if (v.id == findViewById<TextView>(R.id.tvGS).id) {
            // Opens the detail screen without passing any extras.
            startActivity(Intent(this@ActivitySkill, ActivitySkillXQ::class.java))
        }
    }
}
