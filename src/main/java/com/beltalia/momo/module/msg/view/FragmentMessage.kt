/*
 * Hosts a two-page pager that switches between a message list and a contacts list under a tab
 * strip, plus a pop-up menu opened from a title-bar button. The message page object is created
 * once and stored in a field. That lets the menu's read-all action and getUnReadCount reach the
 * same instance the pager displays. The widgets must be set up before the listeners run, because
 * the click handler uses views the layout provides.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_message.*

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentMessage.newInstance] factory method to
 * create an instance of this fragment.
 */

private const val ARG_PARAM1 = "param1"
/**
 * Bundle keys shared by newInstance, which writes them, and initData, which reads them back.
 */
private const val ARG_PARAM2 = "param2"

class FragmentMessage : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null

    private val titles = arrayOf("消息", "联系人")
    private var fragments = ArrayList<BaseFragment>()
    /**
     * Kept as a field rather than built inside initWidgets so other methods can call into the
     * exact page the pager shows.
     */
    private var childMessageFragment = ChildMessageFragment()

    /**
     * Copies the two string arguments when present; if no arguments bundle was set, both stay
     * null.
     */
    override fun initData() {
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initWidgets() {
        setTitleBarRight(R.drawable.news_more)
        // The order of these adds decides the page order: index 0 is the message page and index 1
        // is contacts, matching titles[0] and titles[1].
        fragments.add(childMessageFragment)
        fragments.add(ContactsFragment())
        message_vp.adapter = object : FragmentStatePagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                // The modulo keeps the index inside the titles array even if more pages than
                // titles are added; for example, position 2 with 2 titles maps to titles[0].
                return titles[position % titles.size]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        // Bound after the adapter is assigned, since the tab strip takes its tab count and labels
        // from the pager's adapter.
        message_stl.setViewPager(message_vp)
    }

    override fun setListeners() {
        message_more_iv.setOnClickListener {
            showMorePop(message_more_iv)
        }
    }

    /**
     * Builds a fresh pop-up on every click. Each menu item dismisses the pop-up before acting, so
     * it does not stay on screen behind a newly started activity.
     */
    private fun showMorePop(view: View) {
        val moreView = LayoutInflater.from(activity).inflate(R.layout.menu_message, null, false)
        val moreWin = PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        moreView.findViewById<TextView>(R.id.one_key_read_tv).setOnClickListener {
            moreWin.dismiss()
            childMessageFragment.readAllMessage()
        }
        moreView.findViewById<TextView>(R.id.add_follow_tv).setOnClickListener {
            moreWin.dismiss()
            startActivity(Intent(activity, AddFollowActivity::class.java))
        }
        moreView.findViewById<TextView>(R.id.manage_friend_tv).setOnClickListener {
            moreWin.dismiss()
            // Both manage entries open the same activity; only this one adds the "tag" extra,
            // which is how that activity can tell the two entries apart.
            startActivity(Intent(activity, ManageFollowActivity::class.java).putExtra("tag", "f"))
        }
        moreView.findViewById<TextView>(R.id.manage_follow_tv).setOnClickListener {
            moreWin.dismiss()
            startActivity(Intent(activity, ManageFollowActivity::class.java))
        }
        activity?.let {
            val drawable: Drawable? = ContextCompat.getDrawable(it, R.color.transparent)//设置背景透明
            moreWin.setBackgroundDrawable(drawable)
        }
        // Together with the background set above, this lets a touch outside the pop-up dismiss it.
        moreWin.isOutsideTouchable = true
        // The pop-up is anchored at the top end corner, offset by the x10 and x55 dimensions. If
        // the fragment has no activity, both offsets fall back to 0.
        val margin10 = activity?.resources?.getDimensionPixelOffset(R.dimen.x10) ?: 0
        moreWin.showAtLocation(view, Gravity.TOP or Gravity.END, margin10, activity?.resources?.getDimensionPixelOffset(R.dimen.x55) ?: 0)

    }

    /**
     * Despite the name, it returns nothing and only asks the message page to preload its data.
     */
    fun getUnReadCount() {
        childMessageFragment.preloadData()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment FragmentMessage.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                FragmentMessage().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }

    /**
     * Layout that the synthetic view references used in this class, such as message_vp,
     * message_stl and message_more_iv, are read from.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_message
    }


}
