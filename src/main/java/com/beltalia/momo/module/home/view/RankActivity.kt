/*
 * Builds a four-page ranking screen under a transparent status bar. initData sizes two header
 * spacers to the status-bar height and records the display height. setTitles then fills the pager
 * and the tab indicator from two lists that must stay in the same order. The activity listens to
 * its own pager, and each time a page is selected it swaps the header background and height to
 * match that page index.
 */
package com.beltalia.momo.module.home.view

import android.graphics.Color
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.tools.TitleListTools
import com.beltalia.momo.common.view.VerticalSeekBar.DisplayUtils
import com.beltalia.momo.module.home.adapter.ExamplePagerAdapter

import kotlinx.android.synthetic.main.activity_rank.*

class RankActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    // Created in setTitles, so it is null until initData has run.
    private var mExamplePagerAdapter: ExamplePagerAdapter? = null
    // Reassigned in setTitles; the fragment at index i is the page for the title at index i of
    // mDataList.
    private var fragments: ArrayList<Fragment> = ArrayList()
    private var mDataList: ArrayList<String> = ArrayList()
    private var titleListTools: TitleListTools? = null
    var height1 = 0
    override fun bindLayout(): Int {
        return R.layout.activity_rank
    }

    // Light icons, then a fully transparent colour, so the page header draws behind the status
    // bar.
    override fun useStatusBar() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, 0, 0);
        MyStatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT, false)
    }

    override fun initData() {
        // Both spacer layouts take exactly the status-bar height, which keeps the content below
        // them clear of the bar.
        val height = getStatusBarHeight(this)
        findViewById<LinearLayout>(R.id.ll_parent).layoutParams.height = height
        findViewById<LinearLayout>(R.id.ll_parent1).layoutParams.height = height
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        // Full display height in pixels, kept in a public field.
        height1 = wm.defaultDisplay.height
        setTitles()
        viewPager.addOnPageChangeListener(this)
        imBack.setOnClickListener { finish() }
    }

    // Titles and fragments are added in matching order, because the adapter and the indicator pair
    // them by index.
    private fun setTitles() {
        fragments = ArrayList<Fragment>()
        mDataList = ArrayList<String>()
        mDataList.add("富豪榜")
        mDataList.add("魅力榜")
        mDataList.add("房间小时榜")
        mDataList.add("礼物广播")
        fragments.add(Fragment_Rank_New.newInstance("1"))
        fragments.add(Fragment_Rank_New.newInstance("2"))
        fragments.add(Fragment_Rank_New.newInstance("0"))
        fragments.add(Fragment_rank_gift.newInstance())
        mExamplePagerAdapter = ExamplePagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = mExamplePagerAdapter
        // A limit of 3 with four pages keeps every created page alive from any position, so
        // switching tabs never recreates a fragment.
        viewPager.offscreenPageLimit = 3
        // Binds mDataList to the pager, so tapping a title and swiping stay in sync; it must run
        // after the adapter is set.
        titleListTools = TitleListTools(this, magic_indicator, "1")
        titleListTools!!.setTitleRank(mDataList, viewPager, 17, 6)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Position is the fragment index. Pages 0 to 2 use a 357dp header and page 3 uses 284dp;
    // dip2px converts these, so at density 3 the 357dp header is about 1071px. Any other position
    // leaves the header unchanged.
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                findViewById<LinearLayout>(R.id.ll_iv_bac).setBackgroundResource(R.drawable.daifug_back)
                findViewById<LinearLayout>(R.id.rank_top_background_iv).layoutParams.height = DisplayUtils.dip2px(this, 357f)
            }
            1 -> {
                findViewById<LinearLayout>(R.id.ll_iv_bac).setBackgroundResource(R.drawable.link_charm_back)
                findViewById<LinearLayout>(R.id.rank_top_background_iv).layoutParams.height = DisplayUtils.dip2px(this, 357f)
            }

            2 -> {
                findViewById<LinearLayout>(R.id.ll_iv_bac).setBackgroundResource(R.drawable.room_back)
                findViewById<LinearLayout>(R.id.rank_top_background_iv).layoutParams.height = DisplayUtils.dip2px(this, 357f)}

            3 -> {
                findViewById<LinearLayout>(R.id.ll_iv_bac).setBackgroundResource(R.drawable.bg_rank)
                findViewById<LinearLayout>(R.id.rank_top_background_iv).layoutParams.height = DisplayUtils.dip2px(this, 284f)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
