/*
 * Full-screen image viewer. It takes a list of image URLs ("url") and a start index ("position")
 * from the intent, and builds one FragmentPhotoLook per URL inside a ViewPager. A circle indicator
 * bound to the pager shows and sets the current page. The activity finishes on event code 1048579,
 * which each page sends when its image is tapped.
 */
package com.beltalia.momo.common.view

import android.graphics.Color
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.MyStatusBarUtil
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

import kotlinx.android.synthetic.main.activity_photo_look.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class ActivityPhotoLook : BaseActivity() {

    /**
     * Index i here matches list[i], which is also the circle index in the indicator.
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    private lateinit var adapter: PhotoLookAdapter

    private val list = ArrayList<String>()
    private var position: Int = 0


    override fun bindLayout(): Int {
        return R.layout.activity_photo_look
    }

    override fun initData() {
        isRegisterEventBus()

        // A missing extra leaves list empty, which gives a pager with no pages and zero circles.
        intent.getStringArrayListExtra("url")?.let { list.addAll(it) }

        if (intent.getStringExtra("position") != "") {
            position = intent.getIntExtra("position", 0)
        }

        for (i in 0 until list.size) {
            fragments.add(FragmentPhotoLook("" + list[i].toString()))
        }

        adapter = PhotoLookAdapter(supportFragmentManager, fragments)

        view_pager.adapter = adapter

        // Must run after list is filled, because circleCount is read from list.size.
        setStyle()

        // Set after the adapter, so the index refers to the pages just built.
        view_pager.currentItem = position
        // A single image hides the indicator. An empty list still takes the VISIBLE branch.
        if (list.size == 1) {
            magic_indicator3.visibility = View.INVISIBLE
        } else {
            magic_indicator3.visibility = View.VISIBLE
        }


    }

    override fun useStatusBar() {
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, 0, 0)
        MyStatusBarUtil.setStatusBarColor(this, 0, false)
    }

    private fun setStyle() {

        val mMagicIndicator: MagicIndicator = findViewById(R.id.magic_indicator3)

        val circleNavigator = CircleNavigator(this)
        circleNavigator.circleCount = list.size
        circleNavigator.circleColor = Color.parseColor("#FFFFAA00")
        circleNavigator.setCircleClickListener(object : CircleNavigator.OnCircleClickListener {
            override fun onClick(index: Int) {
                view_pager.currentItem = index

            }
        })


        mMagicIndicator.navigator = circleNavigator
        // Binding keeps the circles in step when the user swipes the pager.
        ViewPagerHelper.bind(mMagicIndicator, view_pager)
    }

    override fun receiveEvent(event: EventBase<Any>?) {

        // A null event gives a null code, which matches no branch and is ignored.
        when (event?.code) {
            // 点击图片时发出的关闭事件
            1048579 -> {
                finish()
            }


        }


    }

}
