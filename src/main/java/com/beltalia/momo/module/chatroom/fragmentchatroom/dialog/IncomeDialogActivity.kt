/*
 * Activity shown as a bottom sheet that pages between two fragments for one room, an income page
 * and a pay page. IndicatorUtil builds its tab titles over the same ViewPager. The room id arrives
 * as the "roomId" intent extra and is passed to both fragments as an Int.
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
import com.beltalia.momo.common.tools.IndicatorUtil
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentIncome
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentPay
import net.lucode.hackware.magicindicator.MagicIndicator

class IncomeDialogActivity : FragmentActivity() {
    private val items = ArrayList<BaseFragment>()
    var roomId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_income)
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A missing extra throws here, and a non-numeric id throws when toInt() converts it below.
        roomId = intent.getStringExtra("roomId")!!
        items.add(FragmentIncome.newInstance(roomId.toInt(), "0"))
        items.add(FragmentPay.newInstance(roomId.toInt(), "1"))
        val adapter1 = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment = items[position] as Fragment
            override fun getCount(): Int = items.size
            // Left empty so pages that are swiped away are not removed from the fragment manager
            // and keep their state.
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
        // The titles must follow the order of items, so index 0 is the income page and index 1 is
        // the pay page.
        IndicatorUtil.initIndicator(arrayOf("收入", "消费"), findViewById<ViewPager>(R.id.viewpager), findViewById<MagicIndicator>(R.id.magic_indicator), this)
    }
}
