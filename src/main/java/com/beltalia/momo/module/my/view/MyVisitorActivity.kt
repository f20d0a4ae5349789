/*
 * Hosts two visitor-list fragments in a swipeable ViewPager under a title bar, with a
 * SmartTabLayout strip bound to the pager. initData fills the fragment list that the pager adapter
 * reads by position, so the list has to be filled before the pager asks for pages.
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

/**
 * Description: 我的访客
 * PackageName:com.beltalia.momo.module.my.view
 */
class MyVisitorActivity : BaseActivity() {
    /**
     * Insertion order sets the page order: index 0 is MyVisitorFragment and index 1 is
     * VisitOtherFragment.
     */
    private val fragments: MutableList<BaseFragment> = ArrayList()

    override fun initData() {
        fragments.add(MyVisitorFragment())
        fragments.add(VisitOtherFragment())
    }

    override fun initWidgets() {
        setTitleBarText("我的访客")
        findViewById<ViewPager>(R.id.visitor_vp).adapter =
            object : FragmentStatePagerAdapter(supportFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

            }

        // The custom tab view is set before setViewPager so that the tabs are built with it.
        findViewById<SmartTabLayout>(R.id.visitor_stl).setCustomTabView(TabProvider.getVisitorTab())
        findViewById<SmartTabLayout>(R.id.visitor_stl).setViewPager(findViewById<ViewPager>(R.id.visitor_vp))
    }

    override fun bindLayout(): Int {
        return R.layout.activity_my_visitor
    }

    override fun useTitleBar(): Boolean {
        return true
    }
}
