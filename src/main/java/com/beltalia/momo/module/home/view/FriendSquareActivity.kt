/*
 * Hosts FriendSquareFragment under a title bar whose right-hand button asks that fragment to open
 * its rule page.
 */
package com.beltalia.momo.module.home.view

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

class FriendSquareActivity : BaseActivity() {
    override fun initWidgets() {
        setTitleBarText("交友广播")
        setTitleBarRight(R.drawable.friendship_square_rule)
    }

    override fun setListeners() {
        onKeyBoardListener()
        // The cast expects the fragment with id friend_square to be a FriendSquareFragment.
        // loadUrl then opens the rule URL that the fragment got from its last list load.
        setTitleBarRightClick {
            (supportFragmentManager.findFragmentById(R.id.friend_square) as FriendSquareFragment)
                .loadUrl()
        }
    }

    private fun onKeyBoardListener() {

    }

    override fun bindLayout(): Int {
        return R.layout.activity_friend_square
    }

    override fun useTitleBar(): Boolean {
       return true
    }
}
