/*
 * Shows BosomFriendFragment and BosomOldFriendFragment as two tabs in a ViewPager with a sliding
 * tab strip. initData fills fragments and tabTitles in matching order, and initWidgets attaches
 * pagerAdapter and binds the tab strip to the pager, so both lists must be filled before the
 * adapter is set. The header buttons open the rules screen or close the activity.
 */
package com.beltalia.momo.module.home.view

import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.beltalia.base_util.view.SlidingTabLayout.SlidingScaleTabLayout
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment

class MineBosomFriendActivity : BaseActivity() {
    private val fragments = mutableListOf<BaseFragment>()
    private val tabTitles = mutableListOf<String>()
    /**
     * The adapter reads fragments and tabTitles by position, so both lists must keep the same
     * length and order.
     */
    private val pagerAdapter =
        object : FragmentStatePagerAdapter(supportFragmentManager) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                return tabTitles[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // Overriding destroyItem with an empty body keeps each page's fragment in place,
            // instead of letting the adapter remove it when the page scrolls off screen.
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            }
        }

    override fun initData() {
        fragments.add(BosomFriendFragment())
        fragments.add(BosomOldFriendFragment())
        tabTitles.add("我的挚友")
        tabTitles.add("曾经")
    }

    override fun initWidgets() {
        findViewById<ViewPager>(R.id.bosom_vp).apply {
            adapter = pagerAdapter
        }

        findViewById<SlidingScaleTabLayout>(R.id.bosom_friend_stl)
            .apply {
                setViewPager(this@MineBosomFriendActivity.findViewById<ViewPager>(R.id.bosom_vp))
            }


    }

    override fun setListeners() {
        findViewById<ImageView>(R.id.help_iv).setOnClickListener {
            startActivity(Intent(this, BestFriendRuleActivity::class.java))
        }

        findViewById<ImageView>(R.id.bosom_friend_back_iv).setOnClickListener {
            finish()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_mine_bosom_friend
    }


}
