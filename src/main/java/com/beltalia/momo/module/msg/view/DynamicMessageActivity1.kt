/*
 * Works like DynamicMessageActivity, with a pager of DynamicCommentFragment and DynamicZanFragment
 * and a clear-messages title button, but it is built on BaseActivity1 and uses its own layout. Its
 * window is pinned to the bottom of the screen at full width. The selected page index is tracked
 * in type and sent to clearDynamicMessage when the button is tapped, and a successful clear makes
 * the matching fragment reload from its first page.
 */
package com.beltalia.momo.module.msg.view

import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity1
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.TabProvider
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_dynamic_message1.*

class DynamicMessageActivity1 : BaseActivity1() {

    private val fragments = mutableListOf<BaseFragment>()

    // index of the selected page, sent as the message type to clear
    private var type = "0"

    private var dynamicCommentFragment = DynamicCommentFragment()
    private var dynamicZanFragment = DynamicZanFragment()

    override fun initData() {
        // Gravity and layout are set on the window in initData, so the screen appears as a
        // full-width panel anchored to the bottom, with a height that follows its content.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        fragments.add(dynamicCommentFragment)
        fragments.add(dynamicZanFragment)
    }

    override fun initWidgets() {
        setTitleBarText("动态消息")
        setTitleBarRight(R.drawable.news_qingchu)
        // getItem returns the same instances stored in the fields, so refreshData in clearData
        // reaches the fragments the pager was given.
        dynamic_vp.adapter =  object : FragmentStatePagerAdapter(supportFragmentManager){
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
               return fragments.size
            }
        }

        dynamic_stl.setCustomTabView(TabProvider.getDynamicMessageTagProvider())
        dynamic_stl.setViewPager(dynamic_vp)


    }
    override fun setListeners() {
        setTitleBarRightClick {
            clearData(type)
        }

        dynamic_vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
            override fun onPageSelected(position: Int) {
                // type starts at "0" for the first page and changes only here, so a swipe to the
                // second page makes it "1".
                type = position.toString()
            }

        })
    }


    private fun clearData(messageType:String){
        NetWorkManager.getApi()
            .clearDynamicMessage(messageType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(
                {
                    ToastUtil.show(it.text)
                    // A successful clear refreshes the fragment matching the cleared type: "0"
                    // reloads the comment list and any other value reloads the Zan list. On
                    // failure, neither list reloads.
                    if (messageType == "0"){
                        dynamicCommentFragment.refreshData()
                    }else{
                        dynamicZanFragment.refreshData()
                    }
                },
                {
                    ToastUtil.show(it.message)
                }
            )
    }


    override fun bindLayout(): Int {
        return R.layout.activity_dynamic_message1
    }

    override fun useDialogTheme(): Boolean {
        return  true
    }

    override fun useTitleBar(): Boolean {
        return  true
    }
}
