package com.beltalia.momo.module.home.adapter

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beltalia.momo.module.home.view.BaseFragmentUserHome

/**
 * Feeds a ViewPager2 from a fixed list of BaseFragmentUserHome pages. The page count is the list
 * size, and each position returns the already created fragment at that index.
 */
class AdapterViewPagerUserHome(val activity: FragmentActivity,val fragmentList: List<BaseFragmentUserHome>) :
    FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        return fragmentList.size
    }

    override fun createFragment(position: Int): BaseFragmentUserHome {
        return fragmentList[position]
    }
}
