/*
 * Builds the chat room home screen: an ad banner above a tabbed pager of room-list fragments,
 * inside a pull-to-refresh layout. loadData fetches the chat list once with no refresh layout.
 * Each reply goes to setView, which redraws the banner every time but builds the tabs and their
 * fragments only on the first reply. The pager's page listener keeps vpIndex on the shown tab. A
 * pull-to-refresh tells that tab's fragment to reload through java.util.Observer, then refetches
 * the header data and passes the refresh layout so its spinner can be closed.
 */
package com.beltalia.momo.module.chatroomlist

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.BannerImageLoader
import com.beltalia.momo.common.view.CategoryTabProvider
import com.beltalia.momo.entity.ChatList
import com.beltalia.momo.module.home.view.Activity_Search
import com.beltalia.momo.module.home.view.RankActivity
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.youth.banner.Banner

import io.reactivex.rxjava3.functions.Consumer

import java.util.Observer

/**
 * 聊天室首页
 */
class FragmentChatRoom : BaseFragment() {
    /**
     * Pages of the pager, built in the same loop and order as the tab titles, so tab n and page n
     * match.
     */
    private val  items = ArrayList<BaseFragment>()
    /**
     * Index of the shown page. It starts at 2, so the pager opens on the third tab, and the page
     * listener updates it on each swipe.
     */
    private var  vpIndex = 2
    /**
     * Guards setTableFragment so the tabs are built once; a later call would append more fragments
     * to items.
     */
    private var isAdd = true
    override fun loadData() {sendHttp(null)}

    /**
     * refreshLayout is null on the first load and is the refresh layout on a pull-to-refresh. On
     * success its spinner closes after 500 ms, marked successful; on error it closes after 500 ms,
     * marked failed. In both cases no-more-data stays off.
     */
    private fun  sendHttp(refreshLayout: RefreshLayout?) {
        NetWorkManager.getApi()
            .chatlList("0",1,"0")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer{
                LogUtil.I(it.toString())
                refreshLayout?.finishRefresh(500,true,false)
                // Status 1 is treated as success; any other reply shows its text as a toast.
                if(it.status == 1) setView(it.result)
                else ToastUtil.show(""+it.text)
            }, Consumer {
                LogUtil.E(it)
                refreshLayout?.finishRefresh(500,false,false)
            })

    }

    private fun setView(result: ChatList) {
        setBanner(result.adlist)
        if (isAdd) {
            setTableFragment(result)
            isAdd = false
        }
        // The listener is set again on each reply and replaces the previous one. It casts the
        // current page to Observer, so any page type placed in items must implement it.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener {
            (items[vpIndex] as Observer).update(null,null)
            sendHttp(it)
        }
    }


    private fun setTableFragment(result: ChatList) {
        val category = result.category
        val tabs=ArrayList<String>()
        // Each category yields a tab title and a fragment. cid 0, -1 and -2 pick fixed fragments,
        // and any other cid gets a child list for that cid; for example, cid 7 creates
        // FragmentChatRoomChild.newInstance(7).
        for(b in category) {
            tabs.add(b.name)
            when(b.cid) {
                0-> items.add(FragmentChatRoomHot.newInstance())
                -1-> items.add(FragmentChatRoomAttention.newInstance())
                -2-> items.add(FragmentChatRoomLocal.newInstance())
                else-> items.add(FragmentChatRoomChild.newInstance(b.cid))
            }
        }
        // The adapter serves the shared items list directly, so its size sets the page count.
        val adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return items[position]
            }

            override fun getCount(): Int {
                return items.size
            }
        }
        requireView().findViewById<ViewPager>(R.id.mVp).adapter = adapter
        // Opens on page vpIndex without animation.
        requireView().findViewById<ViewPager>(R.id.mVp).setCurrentItem(vpIndex,false)
        requireView().findViewById<SmartTabLayout>(R.id.mTabTitle).setCustomTabView(CategoryTabProvider(tabs, R.layout.tab_layout_3) as SmartTabLayout.TabProvider)
        requireView().findViewById<SmartTabLayout>(R.id.mTabTitle).setViewPager(requireView().findViewById<ViewPager>(R.id.mVp))

    }

    /**
     * Each ad's ad_code becomes one banner image. A click on banner position n opens ad_link of
     * adList[n], so both lists share indices. Images rotate every 2000 ms.
     */
    private fun setBanner(adList: List<ChatList.AdlistBean> ) {
        val list = ArrayList<String>()
        for (bean in adList) list.add(bean.ad_code)
        requireView().findViewById<Banner>(R.id.mBanner).setImageLoader(BannerImageLoader())
        requireView().findViewById<Banner>(R.id.mBanner).setImages(list)
        requireView().findViewById<Banner>(R.id.mBanner).setDelayTime(2000)
        //设置是否自动轮播（不设置则默认自动）
        requireView().findViewById<Banner>(R.id.mBanner).isAutoPlay(true)
        requireView().findViewById<Banner>(R.id.mBanner).setBannerAnimation(com.youth.banner.Transformer.Default)
        requireView().findViewById<Banner>(R.id.mBanner).setOnBannerListener {val bean= adList[it];H5Toos.loodUrl(bean.ad_link,mContext) }
        //设置指示器位置（当banner模式中有指示器时）
        requireView().findViewById<Banner>(R.id.mBanner).setIndicatorGravity(6)
        requireView().findViewById<Banner>(R.id.mBanner).start()
    }

    /**
     * Load-more and overscroll drag are off, so the layout only does pull-to-refresh, and the
     * content ignores touches while a refresh runs.
     */
    override fun setListeners() {
        click(requireView().findViewById<ImageView>(R.id.ranking),
            requireView().findViewById<LinearLayout>(R.id.search))
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setEnableOverScrollDrag(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefresh).setDisableContentWhenRefresh(true);
        requireView().findViewById<ViewPager>(R.id.mVp).addOnPageChangeListener(object :androidx.viewpager.widget.ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                vpIndex = position
            }
        })
    }

    /**
     * The ranking icon opens RankActivity and the search bar opens Activity_Search; clicks on
     * other views do nothing.
     */
    override fun onWidgetsClick(v: View) {
        if (v == requireView().findViewById<ImageView>(R.id.ranking)) startActivity(Intent(activity, RankActivity::class.java))
        else if (v == requireView().findViewById<LinearLayout>(R.id.search)) startActivity(Intent(activity, Activity_Search::class.java))
    }

    override fun bindLayout(): Int { return R.layout.fragment_chatroom }

}
