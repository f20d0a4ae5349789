/*
 * Hosts three MyLinkFragment pages, created with "0", "1" and "2", in a ViewPager driven by a
 * SmartTabLayout. The page to open first comes from the intent's "position" extra.
 */
package com.beltalia.momo.module.my.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.entity.TabProvider
import com.ogaclejapan.smarttablayout.SmartTabLayout

class MyLinkActivity : BaseActivity(){
    override fun useTitleBar(): Boolean {
        return true
    }

    var position = 0
    override fun initData() {
        // A missing extra opens the first page.
        position = intent.getIntExtra("position",0)
        fragments.add(MyLinkFragment.newInstance("0"))
        fragments.add(MyLinkFragment.newInstance("1"))
        fragments.add(MyLinkFragment.newInstance("2"))
    }
    /**
     * initWidgets reads this list, so it must already hold the three pages filled in initData.
     */
    private val fragments = ArrayList<BaseFragment>()

    override fun initWidgets() {
        setTitleBarText("联系人")
        findViewById<ViewPager>(R.id.visitor_vp).adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager
        ) {
            override fun getItem(position: Int): Fragment {
                // Returns the prebuilt fragment for each index instead of creating a new one.
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        // The custom tab view is set before setViewPager, which builds the tabs from the pager's
        // pages.
        findViewById<SmartTabLayout>(R.id.visitor_stl).setCustomTabView(TabProvider.getMyLink())
        findViewById<SmartTabLayout>(R.id.visitor_stl).setViewPager(findViewById<ViewPager>(R.id.visitor_vp))
        // ViewPager clamps an out-of-range position to the nearest page.
        findViewById<ViewPager>(R.id.visitor_vp).currentItem = position
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_link
    }
}
