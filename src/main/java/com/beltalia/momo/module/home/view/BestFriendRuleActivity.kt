/*
 * Shows the rules layout in an activity with a title bar, whose text is set in initWidgets.
 */
package com.beltalia.momo.module.home.view

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

//闺蜜规则
class BestFriendRuleActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_best_friend_rule

    override fun useTitleBar(): Boolean = true

    override fun initWidgets() {
        setTitleBarText("规则")

    }
}
