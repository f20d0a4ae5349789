/*
 * Fills a home screen fragment with one HomeInfo: a swipeable card stack of Look items, a
 * three-row, horizontally auto-scrolling grid of Datinglist entries, a headline row, two seller
 * lists, two image banners and a today list view. initWidgets binds each RecyclerView adapter to
 * one of the fragment's mutable lists and ends by calling initCacheData, so cached data is shown
 * before any network result. loadData fetches the same structure from the index API and fills the
 * same views. Both paths clear each list, refill it in place and notify its adapter, which works
 * because the adapters hold these same list instances. Taps on seller rows or today items enter a
 * room through InputCR, with a Way describing where the entry came from.
 */
package com.beltalia.momo.module.home.view

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lin.cardlib.CardLayoutManager
import com.lin.cardlib.CardTouchHelperCallback
import com.lin.cardlib.OnSwipeCardListener
import com.lin.cardlib.utils.ReItemTouchHelper
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.CommonHolder
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.response.ResponseTransformer
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.GlideImageLoader
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.SP
import com.beltalia.momo.common.tools.TimeUtil
import com.beltalia.momo.common.view.cardstack.CardAdapter
import com.beltalia.momo.common.view.cardstack.MyCardSetting
import com.beltalia.momo.entity.Datinglist
import com.beltalia.momo.entity.HomeInfo
import com.beltalia.momo.entity.Look
import com.beltalia.momo.entity.SellerChild
import com.beltalia.momo.entity.SellerList
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.chatroomlist.ActivityOtherRecom
import com.beltalia.momo.module.home.HomeTools
import com.beltalia.momo.module.home.adapter.AdapterPPList
import com.beltalia.momo.module.home.adapter.AdapterRadio
import com.rxjava.rxlife.life

import kotlinx.android.synthetic.main.fragment_home_square.*

class FragmentHomeSquare : BaseFragment(),AdapterPPList.ItemClickCallback {

    // Set by pull-to-refresh; when true, loadData does not show the loading dialog and relies on
    // the refresh header, which both result callbacks finish.
    private var isRefresh = false
    // Assigned only from the cache in initCacheData or from a successful index response; reading
    // it before either has run throws, as for any unset lateinit property.
    lateinit var homeInfo: HomeInfo
    // Shared by reference with CardAdapter and CardTouchHelperCallback, so it is cleared and
    // refilled in place rather than replaced.
    private val lookList = mutableListOf<Look>()
    private val datinglist = mutableListOf<Datinglist>()
    // Backing lists of rv_pp1 and rv_pp2 respectively, refilled in place like lookList.
    private val seller_one_list = mutableListOf<SellerList>()
    private val seller_two_list = mutableListOf<SellerList>()
    // Image codes for banner_1, index-aligned with ad_link: both are mapped from banner_one_list
    // in the same order, so the click position picks the matching link.
    private val bannerUrl = mutableListOf<String>()
    private val ad_link = mutableListOf<String>()
    // Same pairing as bannerUrl and ad_link, for banner_2 and banner_two_list.
    private val bannerUrl2 = mutableListOf<String>()
    private val ad_link2 = mutableListOf<String>()


    // Populates every section from the HomeInfo stored by SP and does nothing when none is cached;
    // it mirrors the success branch of loadData and runs at the end of initWidgets, after the
    // adapters exist.
    fun initCacheData() {
        if (SP.getHomeInfo() != null) {
            homeInfo = SP.getHomeInfo()!!
            LogUtil.I(homeInfo.seller_one_list.toString())
            lookList.clear()
            lookList.addAll(homeInfo.look_list?: mutableListOf())
            rv_stack.adapter?.notifyDataSetChanged()
            datinglist.clear()
            datinglist.addAll(homeInfo.dating_square?.datinglist?: mutableListOf())
            rv_radio.adapter?.notifyDataSetChanged()
            // apply returns stick_info itself, so the run branch executes only when dating_square
            // or stick_info is null, hiding the icon and showing the placeholder title with empty
            // content.
            homeInfo.dating_square?.stick_info?.apply {
                FreeImageLoader.getInstance().displayCircle(mContext,iv_headLinesIcon, head_pic)
                iv_headLinesIcon.visibility = View.VISIBLE
                tv_headLinesTitle.text = nickname
                tv_headLinesContent.text = content
            }?:run {
                iv_headLinesIcon.visibility = View.INVISIBLE
                tv_headLinesTitle.text = "抢头条啦"
                tv_headLinesContent.text = ""
            }
            seller_one_list.clear()
            seller_one_list.addAll(homeInfo.seller_one_list?: mutableListOf())
            rv_pp1.adapter?.notifyDataSetChanged()
            seller_two_list.clear()
            seller_two_list.addAll(homeInfo.seller_two_list?: mutableListOf())
            rv_pp2.adapter?.notifyDataSetChanged()
            // Null fields become empty strings and a null list becomes empty, keeping bannerUrl
            // and ad_link the same length. Example: three banners whose second has no ad_link give
            // ad_link = [link1, "", link3], and tapping position 1 passes the empty string to
            // H5Toos.
            val bU= homeInfo.banner_one_list?.map { it.ad_code?:"" }?: mutableListOf()
            val alU= homeInfo.banner_one_list?.map { it.ad_link?:"" }?: mutableListOf()
            bannerUrl.clear()
            bannerUrl.addAll(bU)
            ad_link.clear()
            ad_link.addAll(alU)
            banner_1.update(bannerUrl)

            val bU2= homeInfo.banner_two_list?.map { it.ad_code?:"" }?: mutableListOf()
            val alU2= homeInfo.banner_two_list?.map { it.ad_link?:"" }?: mutableListOf()
            bannerUrl2.clear()
            bannerUrl2.addAll(bU2)
            ad_link2.clear()
            ad_link2.addAll(alU2)
            banner_2.update(bannerUrl2)
            // today_list is applied only when present, so a null list leaves myView_today with
            // whatever it held before.
            homeInfo.today_list?.apply {
                myView_today.setData(this)
            }
        }
    }

    // Builds layout managers and adapters over the fragment's lists, wires the banner clicks and
    // the card swipe listener, starts the scroll ticker and both banners, then shows cached data.
    override fun initWidgets() {

        banner_1.setImageLoader(GlideImageLoader())
        // The banner passes the clicked position, used directly as an index into ad_link.
        banner_1.setOnBannerListener {
            H5Toos.loodUrl(ad_link[it],mContext)
        }
        banner_2.setImageLoader(GlideImageLoader())
        banner_2.setOnBannerListener {
            H5Toos.loodUrl(ad_link2[it],mContext)
        }

        var setting = MyCardSetting()
        // Both swipe callbacks cast the holder to CommonHolder and make its iv_userIcon visible,
        // during a drag and after a card leaves the stack; clearing the stack does nothing.
        setting.swipeListener = object : OnSwipeCardListener<Look> {

            override fun onSwiping(
                viewHolder: RecyclerView.ViewHolder?,
                dx: Float,
                dy: Float,
                direction: Int
            ) {
                (viewHolder as CommonHolder).containerView
                    .findViewById<ImageView>(R.id.iv_userIcon).visibility =
                    View.VISIBLE
            }

            override fun onSwipedOut(viewHolder: RecyclerView.ViewHolder?, t: Look?, direction: Int) {
                (viewHolder as CommonHolder).containerView
                    .findViewById<ImageView>(R.id.iv_userIcon).visibility =
                    View.VISIBLE
            }

            override fun onSwipedClear() {

            }
        }
        // The callback receives the same lookList instance as the adapter, so swipes and reloads
        // work on one list.
        val callback = CardTouchHelperCallback<Look>(rv_stack, lookList, setting)
        rv_stack.layoutManager =
            CardLayoutManager(ReItemTouchHelper(callback), setting)
        rv_stack.adapter = CardAdapter(lookList)

        // Three rows laid out horizontally, moved sideways by the ticker below.
        rv_radio.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL)
        rv_radio.adapter = AdapterRadio(datinglist)
        // 页面可见时每 20 毫秒横向滚动 1 像素
        TimeUtil.cdMSEC_(20).life(this).subscribe {
            // The ticker itself is bound to the fragment's lifecycle through life(this).
            if (isResumed){
                rv_radio.scrollBy(1,0)
            }
        }
        // Both seller lists use this fragment as the ItemClickCallback, so itemOnClick and
        // clickMore serve either list.
        rv_pp1.layoutManager = LinearLayoutManager(mContext)
        rv_pp1.adapter = AdapterPPList(seller_one_list, this)
        rv_pp2.layoutManager = LinearLayoutManager(mContext)
        rv_pp2.adapter = AdapterPPList(seller_two_list, this)
        banner_1.start()
        banner_2.start()
        initCacheData()

    }

    override fun setListeners() {
        ranking.setOnClickListener{
            startActivity(Intent(activity,RankActivity::class.java))
        }
        friend_broadcast_v.setOnClickListener{
            startActivity(Intent(activity,FriendSquareActivity::class.java))
        }
        // The loading dialog is shown first and dismissed by InputRoomListener.finish; the room is
        // entered only while the fragment has an activity.
        myView_today.setOnItemOnClick {
            var enterWay = Way()
            enterWay.cancel = "今日推荐"
            enterWay.type = "1"
            showLoadingDialog()
            activity?.apply {
                InputCR.input(this,it.room_id.toString(),"",enterWay,object : InputRoomListener{
                    override fun finish() {
                        dismissLoadingDialog()
                    }
                })
            }

        }
        // Load more is disabled; a pull only marks isRefresh and reloads everything.
        homepage_srl.setEnableLoadMore(false)
        homepage_srl.setOnRefreshListener {
            isRefresh = true
            loadData()
        }
        search.setOnClickListener{
            startActivity(Intent(activity,Activity_Search::class.java))
        }
    }

    // Requests the index data, unwraps it through ResponseTransformer and applies
    // SchedulerProvider's schedulers, with the subscription bound by life(this).
    override fun loadData() {
        if (!isRefresh) {
            showLoadingDialog()
        }
        NetWorkManager.getApi().index().compose(ResponseTransformer.handleResult())
            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe ({
                homeInfo = it
                // The response becomes homeInfo for later reads and is passed to
                // HomeTools.addHashMap before the views are filled.
                HomeTools.addHashMap(homeInfo)
                LogUtil.I(homeInfo.seller_one_list.toString())
                lookList.clear()
                lookList.addAll(homeInfo.look_list?: mutableListOf())
                rv_stack.adapter?.notifyDataSetChanged()
                datinglist.clear()
                datinglist.addAll(homeInfo.dating_square?.datinglist?: mutableListOf())
                rv_radio.adapter?.notifyDataSetChanged()
                it.dating_square?.stick_info?.apply {
                    FreeImageLoader.getInstance().displayCircle(mContext,iv_headLinesIcon, this.head_pic)
                    iv_headLinesIcon.visibility = View.VISIBLE
                    tv_headLinesTitle.text = nickname
                    tv_headLinesContent.text = content
                }?:run {
                    iv_headLinesIcon.visibility = View.INVISIBLE
                    tv_headLinesTitle.text = "抢头条啦"
                    tv_headLinesContent.text = ""
                }
                seller_one_list.clear()
                seller_one_list.addAll(homeInfo.seller_one_list?: mutableListOf())
                rv_pp1.adapter?.notifyDataSetChanged()
                seller_two_list.clear()
                seller_two_list.addAll(homeInfo.seller_two_list?: mutableListOf())
                rv_pp2.adapter?.notifyDataSetChanged()
                val bU= homeInfo.banner_one_list?.map { it.ad_code?:"" }?: mutableListOf()
                val alU= homeInfo.banner_one_list?.map { it.ad_link?:"" }?: mutableListOf()
                bannerUrl.clear()
                bannerUrl.addAll(bU)
                ad_link.clear()
                ad_link.addAll(alU)
                banner_1.update(bannerUrl)

                val bU2= homeInfo.banner_two_list?.map { it.ad_code?:"" }?: mutableListOf()
                val alU2= homeInfo.banner_two_list?.map { it.ad_link?:"" }?: mutableListOf()
                bannerUrl2.clear()
                bannerUrl2.addAll(bU2)
                ad_link2.clear()
                ad_link2.addAll(alU2)
                banner_2.update(bannerUrl2)
                homeInfo.today_list?.apply {
                    myView_today.setData(this)
                }
                // The refresh and the dialog close only after every view is filled; the error
                // branch closes both as well, so a failed request leaves neither open while
                // earlier content stays on screen.
                homepage_srl.finishRefresh()
                dismissLoadingDialog()
            },{
                LogUtil.E(it)
                homepage_srl.finishRefresh()
                dismissLoadingDialog()
            })
    }

    // Layout inflated for this fragment; the synthetic view references used above come from it.
    override fun bindLayout(): Int {
        return R.layout.fragment_home_square
    }

    // Called from AdapterPPList for a tapped seller: the Way records the list's type_name as
    // cancel, the seller's nickname and user_id, and type "1", then enters the seller's room with
    // the dialog shown until finish.
    override fun itemOnClick(sellerChild: SellerChild,sellerList: SellerList) {
        var enterWay = Way()
        enterWay.cancel = sellerList.type_name
        enterWay.name = sellerChild.nickname
        enterWay.type = "1"
        enterWay.userId = sellerChild.user_id
        showLoadingDialog()
        context?.apply {
            InputCR.input(this,sellerChild.room_id.toString(),"",enterWay,object : InputRoomListener{
                override fun finish() {
                    dismissLoadingDialog()
                }
            })
        }
    }

    // Opens ActivityOtherRecom for one seller category, passing its id as "type" and its name as
    // "typeName".
    override fun clickMore(typeId: String,typeName: String) {
        startActivity(Intent(activity, ActivityOtherRecom::class.java).putExtra("type",typeId).putExtra("typeName",typeName))
    }

}
