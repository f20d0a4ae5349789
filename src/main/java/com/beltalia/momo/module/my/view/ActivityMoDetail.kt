/*
 * Shows a tabbed ledger with three FragmentMoDetail pages in a ViewPager: all, 收入 and 支出. Each
 * page is created with its label. A SmartTabLayout titles the pages through CategoryTabProvider.
 * The tabs and items lists share one order, so tab i names page i, and a new category must be
 * added to both. All wiring happens once, in initData.
 */
package com.beltalia.momo.module.my.view

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.view.CategoryTabProvider
import com.ogaclejapan.smarttablayout.SmartTabLayout
import java.util.ArrayList

class ActivityMoDetail : BaseActivity() {
    /**
     * Pages served by the adapter. It is filled once in initData and read by index.
     */
    private val items = ArrayList<BaseFragment>()
    override fun initData() {
        setTitleBarText("收入明细")
        var tabs = ArrayList<String>()
        tabs.add("全部")
        tabs.add("收入")
        tabs.add("支出")
        items.add(FragmentMoDetail.newInstance("全部"))
        items.add(FragmentMoDetail.newInstance("收入"))
        items.add(FragmentMoDetail.newInstance("支出"))
        val viewPagerAdapter: FragmentPagerAdapter =
            object : FragmentPagerAdapter(supportFragmentManager) {
                // Returns the stored fragment for index i. i stays below getCount, which is
                // items.size.
                override fun getItem(i: Int): Fragment {
                    return items[i]
                }

                override fun getCount(): Int {
                    return items.size
                }
            }

        findViewById<ViewPager>(R.id.mVp).adapter = viewPagerAdapter
        findViewById<ViewPager>(R.id.mVp).setCurrentItem(0, false)
        findViewById<SmartTabLayout>(R.id.mTabTitle).setCustomTabView(
            CategoryTabProvider(
                tabs,
                R.layout.tab_layout_3
            )
        )
        // setCustomTabView is called first, since attaching the pager builds a tab for each
        // adapter page.
        findViewById<SmartTabLayout>(R.id.mTabTitle).setViewPager(findViewById(R.id.mVp))

    }

    override fun bindLayout(): Int {
        return R.layout.activity_detail
    }

    override fun useTitleBar(): Boolean {
        return true
    }


}
