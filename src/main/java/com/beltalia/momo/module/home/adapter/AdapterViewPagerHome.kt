package com.beltalia.momo.module.home.adapter

import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beltalia.momo.common.base.BaseFragment

/**
 * Supplies a ViewPager2 with the given BaseFragment instances, one page per list entry. Each
 * position returns the stored fragment itself rather than building a new one.
 */
class AdapterViewPagerHome(val it : FragmentActivity,val fragmentList: MutableList<BaseFragment>) : FragmentStateAdapter(it) {
    override fun getItemCount(): Int {return fragmentList.size}
    override fun createFragment(position: Int): BaseFragment = fragmentList[position]
}
