/*
 * Shows the activity_my_setting layout with a settings title. The only action is the title bar's
 * back click, which finishes the activity, because no views are registered and onWidgetsClick
 * matches no ids.
 */
package com.beltalia.momo.module.my.view.setting

import android.view.View

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

class MySettingRealNActivity : BaseActivity() {
    override fun useTitleBar(): Boolean {
        return true
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_setting
    }

    override fun initData() {
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("设置")
        setTitleBarLeftClick { finish() }
        click(
        )
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
        }
    }

}
