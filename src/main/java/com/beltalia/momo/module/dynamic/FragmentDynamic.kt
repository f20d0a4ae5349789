/*
 * Hosts the home dynamic feed as three swipeable tabs and a sex filter panel above them. Each tab
 * is a FragmentDynamicChild built for category "0", "1" or "2". initData builds the pager, then
 * setListeners wires the filter and publish buttons. Picking a sex pushes "0", "1" or "2" to every
 * tab through java.util.Observer.update, which reloads that tab from page 1. A guide image stays
 * visible until the publish button has been tapped once, tracked by the "dynamic_guide" key in SP.
 */
package com.beltalia.momo.module.dynamic

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.view.CategoryTabProvider

import kotlinx.android.synthetic.main.fragment_dynamic.*

import java.util.ArrayList
import java.util.Observer

private const val INDEX = "index"

/**
 * 首页动态fragment
 */
class FragmentDynamic : BaseFragment() {

    /**
     * Tab the pager opens on. It is read only when setTableFragment runs, so setCurrentPage must
     * be called before initData to take effect.
     */
    private var vpIndex = 0

    override fun initData() {
        setTableFragment()
        // The guide is hidden only when the stored flag is exactly "1", which the publish click
        // writes.
        if (SP.getPublickey("dynamic_guide") == "1") {
            imGuide.visibility = View.GONE
        } else {
            imGuide.visibility = View.VISIBLE
        }
    }


    /**
     * Child tabs in the same order as titles; the pager adapter and refreshFragment both index
     * into it.
     */
    private val items = ArrayList<BaseFragment>()
    private fun setTableFragment() {
        val titles = ArrayList<String>()
        titles.add("全部")
        titles.add("热门")
        titles.add("关注")
        // Maps each title to its category parameter; for example "热门" becomes a child created with
        // "1". A title not listed here would add no page and put tabs out of step with titles.
        titles.forEach {
            when (it) {
                "全部" -> {
                    items.add(FragmentDynamicChild.newInstance("0"))
                }
                "热门" -> {
                    items.add(FragmentDynamicChild.newInstance("1"))
                }
                "关注" -> {
                    items.add(FragmentDynamicChild.newInstance("2"))
                }
            }
        }
        val adapterViewPager = object : FragmentPagerAdapter(childFragmentManager) {
            // The empty body skips FragmentPagerAdapter's detach, so pages swiped away keep their
            // fragments attached.
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            }

            override fun getItem(position: Int): Fragment {
                return items[position]
            }

            override fun getCount(): Int {
                return items.size
            }
        }
        mVp.adapter = adapterViewPager
        mVp.setCurrentItem(vpIndex, false)
        // Tab labels come from titles, so titles and items must have equal length.
        mTabTitle.setCustomTabView(CategoryTabProvider(titles, R.layout.tab_layout_3))
        mTabTitle.setViewPager(mVp)

    }

    override fun setListeners() {
        click(selectAge, sexAll, sexBoy, sexGirl, selectSex, imPublish)
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            selectAge.id -> {
                // selectAge toggles the sex panel, and the arrow icon follows the panel's state.
                when (selectSex.visibility) {
                    View.GONE -> {
                        selectSex.visibility = View.VISIBLE
                        imDwon.setImageResource(R.drawable.dynamic_put_it_away)
                    }
                    View.VISIBLE -> {
                        closeSexPop()
                    }
                }
            }
            sexAll.id -> {
                closeSexPop()
                imGender.setImageResource(R.drawable.dynamic_all_genders)
                tvGender.text = "全部"
                refreshFragment("0")
            }
            sexBoy.id -> {
                closeSexPop()
                imGender.setImageResource(R.drawable.dynamic_boy)
                tvGender.text = "男生"
                refreshFragment("1")
            }
            sexGirl.id -> {
                closeSexPop()
                imGender.setImageResource(R.drawable.dynamic_gril)
                tvGender.text = "女生"
                refreshFragment("2")
            }
            // Tapping the panel itself closes it without changing the filter.
            selectSex.id -> {
                closeSexPop()
            }
            imPublish.id -> {//发布
                // Persists the flag so the guide stays hidden on later launches.
                SP.savePublic("dynamic_guide", "1")
                imGuide.visibility = View.GONE
                startActivity(Intent(activity, ActivityDynamicPublish::class.java))

            }
        }
    }

    private fun refreshFragment(doType: String) {
        // Casts each tab to Observer; the Observable argument is null, and
        // FragmentDynamicChild.update ignores it.
        items.forEach {
            (it as Observer).update(null, doType)
        }
    }

    private fun closeSexPop() {
        selectSex.visibility = View.GONE
        imDwon.setImageResource(R.drawable.dynamic_put_down)
    }

    /**
     * 设置到关注
     */
    fun setCurrentPage() {
        // Only changes the stored index; a pager that is already built does not switch page.
        vpIndex = 2
    }

    companion object {
        @JvmStatic
        fun newInstance(index: Int) =
            FragmentDynamic().apply {
                arguments = Bundle().apply {
                    putInt(INDEX, index)
                }
            }


    }

    override fun bindLayout(): Int {
        return R.layout.fragment_dynamic
    }
}
