/*
 * Help and feedback menu: three rows open web pages whose URLs are read from SP by key and shown
 * through H5Toos.loodUrl, and the fourth row opens ActivityIdea.
 */
package com.beltalia.momo.module.my.view

import android.content.Intent
import android.view.View
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.tools.H5Toos
import kotlinx.android.synthetic.main.activity_help_feedback.*

/**
 * 帮助与反馈
 */
class ActivityHelpFeedback : BaseActivity() {
    override fun bindLayout(): Int {
        return R.layout.activity_help_feedback
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun initData() {
        setTitleBarText("帮助与反馈")
    }

    override fun setListeners() {
        click(rlProtocol, rlPrivacy, rlStandard, rlIdea)
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            rlProtocol.id -> {
                // Each URL is looked up when the row is clicked, so a value stored in SP after the
                // screen opened is still picked up.
                val publickey = SP.getPublickey("user_agreement_url")
                H5Toos.loodUrl(publickey, this)
            }
            rlPrivacy.id -> {
                val publickey = SP.getPublickey("stealth_policy_url")
                H5Toos.loodUrl(publickey, this)
            }
            rlStandard.id -> {
                val publickey = SP.getPublickey("conduct_url")
                H5Toos.loodUrl(publickey, this)
            }
            // This feedback row is the only one that opens a native screen rather than a web page.
            rlIdea.id -> {
                startActivity(Intent(this, ActivityIdea::class.java))
            }
        }
    }
}
