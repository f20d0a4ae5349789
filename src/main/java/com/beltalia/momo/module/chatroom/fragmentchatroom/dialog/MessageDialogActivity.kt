/*
 * Activity shown as a bottom sheet that pages among three fragments: a message list, contacts and
 * a friend square. It reuses the income dialog layout, so it relies on the same viewpager,
 * v_finish and magic_indicator ids. While it is alive, App holds a dialog flag that onCreate sets
 * to true and onDestroy clears.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.manage.App
import com.beltalia.momo.common.tools.IndicatorUtil
import com.beltalia.momo.module.home.view.FriendSquareFragment
import com.beltalia.momo.module.msg.view.ChildMessageFragment
import com.beltalia.momo.module.msg.view.ContactsFragment
import net.lucode.hackware.magicindicator.MagicIndicator

class MessageDialogActivity : FragmentActivity() {
    private val items = ArrayList<BaseFragment>()
    var roomId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_income)
        // Paired with App.setDialog(false) in onDestroy, and removing either call leaves the flag
        // stuck in one state after the activity ends.
        App.setDialog(true)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        items.add(ChildMessageFragment.newInstance("", ""))
        items.add(ContactsFragment.newInstance("", ""))
        items.add(FriendSquareFragment.newInstance("", ""))
        val adapter1 = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = items[position] as Fragment
            override fun getCount(): Int = items.size
            // Empty so off-screen pages stay attached to the fragment manager and keep their state
            // while paging.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                // pages are kept, nothing is destroyed
            }
        }
        val viewpager = findViewById<ViewPager>(R.id.viewpager)
        viewpager.adapter = adapter1
        findViewById<View>(R.id.v_finish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Three titles for three pages, in the same order the fragments were added to items.
        IndicatorUtil.initIndicator(arrayOf("消息", "联系人", "交友广场"), findViewById<ViewPager>(R.id.viewpager), findViewById<MagicIndicator>(R.id.magic_indicator), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        App.setDialog(false)
    }

    override fun onPause() {
        super.onPause()
    }
}
