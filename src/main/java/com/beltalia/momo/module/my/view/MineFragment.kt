/*
 * Shows the signed-in user's profile page: avatar, name, ID, social counters, coin balance, guide
 * badges and a four-column grid of extra modules. initWidgets attaches the grid adapter to the
 * shared data list and fills it with the entries that need no user. loadData fetches the profile
 * and sets each guide badge from its stored flag. getUserInfo loads the user from the network,
 * caches it through LoginTools, sends an event and renders it through showUserData, which also
 * rebuilds the grid. A fetch also runs on resume, on pull-to-refresh, on event code 16777239 and
 * on an Observer update, and clicks open the matching screens.
 */
package com.beltalia.momo.module.my.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.EventBase
import com.beltalia.base_util.utils.EventBusUtil
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.User
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.InputRoomListener
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.TypefaceUtil
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.home.view.EditUserDataActivity
import com.beltalia.momo.module.login.LoginTools
import com.beltalia.momo.module.my.adapter.MineMoreModuleAdapter
import com.beltalia.momo.module.my.view.accost.AccostActivity
import com.beltalia.momo.module.my.view.setting.MySettingActivity
import com.beltalia.momo.module.sign_in.SignInActivity
import com.rxjava.rxlife.life
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.rxjava3.functions.Consumer

import java.util.Observer

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MineFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MineFragment : BaseFragment(), Observer, MineMoreModuleAdapter.ItemClickCallback {

    /**
     * Registers for bus events so receiveEvent gets them, then reads back the two strings
     * newInstance stored in the arguments; with no arguments both stay null.
     */
    override fun initData() {
        isRegisterEventBus()
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * Only code 16777239 triggers a refetch. getUserInfo itself sends 16777238, which differs, so
     * its own event never starts another fetch here.
     */
    override fun receiveEvent(event: EventBase<Any>?) {
        if (event?.code == 16777239) {
            getUserInfo()
        }
    }

    private var param1: String? = null
    private var param2: String? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_mine
    }

    /**
     * The adapter gets the same data list that setMoreData later clears and refills in place, so
     * the grid shows changes after notifyDataSetChanged. The list is a property initialized at
     * construction, so it already exists here even though it is declared further down.
     */
    override fun initWidgets() {
        requireView().findViewById<RecyclerView>(R.id.more_rv).layoutManager =
            GridLayoutManager(activity, 4)

        requireView().findViewById<RecyclerView>(R.id.more_rv).adapter = MineMoreModuleAdapter(data, this)

        requireView().findViewById<RecyclerView>(R.id.more_rv)
            .addItemDecoration(
                RecyclerItemDecoration(
                    resources.getDimensionPixelOffset(R.dimen.y10),
                    resources.getDimensionPixelOffset(R.dimen.y10)
                )
            )

        // With no user yet, only the five entries that need no user flags appear until
        // showUserData passes a real user.
        setMoreData(null)
    }

    /**
     * Each guide badge stays visible until its flag is "1", which happens when the user taps its
     * entry. A missing or other value, for example an empty result, keeps the badge showing.
     */
    override fun loadData() {
        getUserInfo()

        if (SP.getPublickey("recharge_guide") == "1") {
            requireView().findViewById<ImageView>(R.id.imRechargeGuide).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.imRechargeGuide).visibility = View.VISIBLE
        }
        if (SP.getPublickey("sign_guide") == "1") {
            requireView().findViewById<ImageView>(R.id.imSignGuide).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.imSignGuide).visibility = View.VISIBLE
        }
        if (SP.getPublickey("home_guide") == "1") {
            requireView().findViewById<ImageView>(R.id.imHomeGuide).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.imHomeGuide).visibility = View.VISIBLE
        }

    }

    /**
     * Every view passed to click is routed to onWidgetsClick, which compares the clicked view
     * against the same ids.
     */
    override fun setListeners() {
        click(
            requireView().findViewById<ImageView>(R.id.user_head_iv),
            requireView().findViewById<ConstraintLayout>(R.id.my_friend_ll),
            requireView().findViewById<ConstraintLayout>(R.id.my_attention_ll),
            requireView().findViewById<ConstraintLayout>(R.id.my_fans_ll),
            requireView().findViewById<ConstraintLayout>(R.id.my_visitor_ll),
            requireView().findViewById<TextView>(R.id.my_home_tv),
            requireView().findViewById<TextView>(R.id.my_wallet_tv),
            requireView().findViewById<TextView>(R.id.my_dress_up_tv),
            requireView().findViewById<TextView>(R.id.my_room_tv),
            requireView().findViewById<ImageView>(R.id.my_recharge_iv),
            requireView().findViewById<ImageView>(R.id.copy_iv),
        )

        // Load-more is turned off, so the layout only offers pull-to-refresh; getUserInfo ends
        // that spinner in both its success and its error callback.
        requireView().findViewById<SmartRefreshLayout>(R.id.mine_srl).setEnableAutoLoadMore(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.mine_srl).setEnableLoadMore(false)

        requireView().findViewById<SmartRefreshLayout>(R.id.mine_srl).setOnRefreshListener {
            getUserInfo()
        }
    }

    /**
     * Each branch matches the clicked view by looking it up again by id. The three link entries
     * open the same screen and differ only in the "position" extra: 0 for friends, 1 for
     * attention, 2 for fans.
     */
    override fun onWidgetsClick(v: View) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.user_head_iv) -> {
                startActivity(Intent(activity, EditUserDataActivity::class.java))
            }
            requireView().findViewById<ConstraintLayout>(R.id.my_friend_ll) -> {
                startActivity(
                    Intent(
                        activity,
                        MyLinkActivity::class.java
                    ).putExtra("position", 0)
                )
            }
            requireView().findViewById<ConstraintLayout>(R.id.my_attention_ll) -> {
                startActivity(
                    Intent(
                        activity,
                        MyLinkActivity::class.java
                    ).putExtra("position", 1)
                )
            }
            requireView().findViewById<ConstraintLayout>(R.id.my_fans_ll) -> {
                startActivity(
                    Intent(
                        activity,
                        MyLinkActivity::class.java
                    ).putExtra("position", 2)
                )
            }
            requireView().findViewById<ConstraintLayout>(R.id.my_visitor_ll) -> {
                startActivity(Intent(activity, MyVisitorActivity::class.java))
            }
            requireView().findViewById<TextView>(R.id.my_home_tv) -> {
                // The flag is saved and the badge hidden before the screen opens, so loadData
                // keeps the badge hidden on later visits.
                SP.savePublic("home_guide", "1")
                requireView().findViewById<ImageView>(R.id.imHomeGuide).visibility = View.GONE
                startActivity(
                    Intent(
                        activity,
                        ActivityUserHome::class.java
                    ).putExtra("user_id", SP.getUser("user_id"))
                )
            }
            requireView().findViewById<TextView>(R.id.my_wallet_tv) -> {
                startActivity(Intent(activity, ActivityWallet::class.java))
            }
            requireView().findViewById<TextView>(R.id.my_dress_up_tv) -> {
                val shopUrl = SP.getPublickey("shop_url")
                H5Toos.loodUrl(shopUrl, mContext);
            }
            requireView().findViewById<TextView>(R.id.my_room_tv) -> {
                // The loading dialog is closed only in the listener's finish callback, so it stays
                // up until InputCR calls finish.
                showLoadingDialog()
                InputCR.input(mContext, "-1", "", Way(),
                    object : InputRoomListener {
                        override fun finish() {
                            dismissLoadingDialog()
                        }
                    })
            }
            requireView().findViewById<ImageView>(R.id.my_recharge_iv) -> {
                SP.savePublic("recharge_guide", "1")
                requireView().findViewById<ImageView>(R.id.imRechargeGuide).visibility = View.GONE
                startActivity(Intent(activity, ActivityBayCoin::class.java))
            }
            requireView().findViewById<ImageView>(R.id.copy_iv) -> {
                // Copies the stored perfect_number as plain text. When no clipboard service is
                // returned, setPrimaryClip is skipped but the toast still shows.
                activity?.let {
                    val perfect_number = SP.getUser("perfect_number")
                    val clipboard: ClipboardManager? =
                        ContextCompat.getSystemService(it, ClipboardManager::class.java)
                    val clip: ClipData = ClipData.newPlainText("Label", perfect_number)
                    clipboard?.setPrimaryClip(clip)
                    ToastUtil.show("复制成功")
                }
            }
        }
    }

    /**
     * The request is bound to this fragment's lifecycle through life(this). A status of 1 caches
     * the user, sends event 16777238 and renders it; any other status shows the server text. Both
     * paths and the error path stop the refresh spinner.
     */
    private fun getUserInfo() {
        NetWorkManager.getApi().getUserInfo()
            .compose(SchedulerProvider.getInstance()!!.applySchedulers())
            .life(this)
            .subscribe(Consumer { result ->
                if (result.status == 1) {
                    LoginTools.addHashMap(result.result)
                    EventBusUtil.sendEvent(EventBase<Any?>(16777238))
                    showUserData(result.result)
                } else {
                    ToastUtil.show(result.text)
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.mine_srl).finishRefresh()
            }, Consumer { e ->
                ToastUtil.show(e.message)
                requireView().findViewById<SmartRefreshLayout>(R.id.mine_srl).finishRefresh()
            })
    }

    /**
     * java.util.Observer callback: any notifying Observable triggers a full profile refetch,
     * whatever arg it passes.
     */
    override fun update(o: java.util.Observable?, arg: Any?) {
        getUserInfo()
    }

    /**
     * Rendering is skipped when the fragment has no activity. Counter fields are shown as given,
     * and the fan dot is shown only when new_fans_count is non-null and converts to a number above
     * zero; for example 3 shows it, 0 hides it.
     */
    private fun showUserData(userEntity: User) {
        activity?.let {
            requireView().findViewById<TextView>(R.id.user_name_tv).text = userEntity.nickname
            requireView().findViewById<TextView>(R.id.user_name_tv).typeface = Typeface.DEFAULT_BOLD

            FreeImageLoader.getInstance()
                .displayCircle(
                    activity,
                    requireView().findViewById<ImageView>(R.id.user_head_iv),
                    userEntity.head_pic
                )

            requireView().findViewById<TextView>(R.id.user_perfect_number_tv).text =
                "ID:" + userEntity.perfect_number
            requireView().findViewById<TextView>(R.id.friend_number_tv).text =
                userEntity.friend_count
            requireView().findViewById<TextView>(R.id.friend_number_tv).typeface =
                TypefaceUtil.getDINPro_Medium(it)
            requireView().findViewById<TextView>(R.id.attention_number_tv).text =
                userEntity.follow_count
            requireView().findViewById<TextView>(R.id.attention_number_tv).typeface =
                TypefaceUtil.getDINPro_Medium(it)
            requireView().findViewById<TextView>(R.id.fans_number_tv).text =
                userEntity.fans_count
            requireView().findViewById<TextView>(R.id.fans_number_tv).typeface =
                TypefaceUtil.getDINPro_Medium(it)
            requireView().findViewById<TextView>(R.id.visible_number_tv).text =
                userEntity.visit_num
            requireView().findViewById<TextView>(R.id.visible_number_tv).typeface =
                TypefaceUtil.getDINPro_Medium(it)
            requireView().findViewById<TextView>(R.id.mo_money_tv).text =
                userEntity.diamond_money
            requireView().findViewById<TextView>(R.id.mo_money_tv).typeface =
                TypefaceUtil.getDIN_Alternate_Bold(it)
            requireView().findViewById<View>(R.id.fans_number_dot).visibility =
                if (userEntity.new_fans_count != null && userEntity.new_fans_count!!.toInt() > 0) View.VISIBLE else View.GONE
            // Rebuilds the module grid so entries that depend on join_guild, user_type and
            // guild_show match the user just loaded.
            setMoreData(userEntity)
        }
    }

    /**
     * Refetches each time the page comes back to the foreground, so counters changed on other
     * screens show up.
     */
    override fun onResume() {
        super.onResume()
        getUserInfo()
    }

    companion object {

        private const val ARG_PARAM1 = "param1"

        private const val ARG_PARAM2 = "param2"

        /**
         * These labels go into MoreModule and are the keys itemClickCallback matches, so renaming
         * one changes both what setMoreData adds and which branch runs.
         */
        const val MY_LEVEL = "我的等级"

        const val MY_SKILLS = "技能认证"

        const val ACCOST_HELP = "搭讪助手"

        const val ACTIVITY_CENTER = "活动中心"

        const val MY_HELP = "帮助与反馈"

        const val SETTING = "设置"

        const val MY_GUILD = "我的公会"

        const val SIGN_IN = "每日签到"

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            MineFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Matches on the entry's label; a name matching no constant does nothing. Only SIGN_IN also
     * stores its guide flag and hides the badge before opening the screen.
     */
    override fun itemClickCallback(name: String) {
        when (name) {
            MY_LEVEL -> H5Toos.loodUrl(SP.getPublickey("level_url"), mContext)
            MY_SKILLS -> {
                startActivity(Intent(activity, ActivitySkill::class.java))
            }
            ACCOST_HELP -> {
                startActivity(Intent(activity, AccostActivity::class.java))
            }
            ACTIVITY_CENTER -> {
                startActivity(Intent(activity, ActivityCenter::class.java))
            }
            MY_HELP -> {
                startActivity(Intent(activity, ActivityHelpFeedback::class.java))
            }
            SETTING -> {
                startActivity(Intent(activity, MySettingActivity::class.java))
            }
            MY_GUILD -> {
                startActivity(Intent(activity, ActivityMyTradeUni::class.java))
            }
            SIGN_IN -> {
                SP.savePublic("sign_guide", "1")
                requireView().findViewById<ImageView>(R.id.imSignGuide).visibility = View.GONE
                startActivity(Intent(activity, SignInActivity::class.java))
            }
        }
    }

    /**
     * Backing list for the grid adapter; it is mutated in place and never reassigned.
     */
    private val data = mutableListOf<MoreModule>()

    /**
     * Five entries are always added, in a fixed order. The optional ones depend on exact string
     * values. For example, join_guild "1", user_type "1" and guild_show "1" give seven entries:
     * center, sign-in, level, skills, help, settings, guild. With all three flags set the grid
     * holds eight, which is two rows of four.
     */
    private fun setMoreData(userEntity: User?) {
        data.clear()
        data.add(MoreModule(R.drawable.my_activity_center, ACTIVITY_CENTER))
        data.add(MoreModule(R.drawable.my_task, SIGN_IN))
        data.add(MoreModule(R.drawable.my_level, MY_LEVEL))

        if (userEntity?.join_guild == "1") {
            data.add(MoreModule(R.drawable.my_skills, MY_SKILLS))
        }
        data.add(MoreModule(R.drawable.my_help, MY_HELP))
        data.add(MoreModule(R.drawable.my_set_up_the, SETTING))

        if (userEntity?.user_type == "2") {
            data.add(MoreModule(R.drawable.my_assistant, ACCOST_HELP))
        }

        if (userEntity?.guild_show == "1") {
            data.add(MoreModule(R.drawable.my_guild, MY_GUILD))
        }

        // The safe calls skip the notify when the grid has no adapter, but requireView still needs
        // the fragment's view to exist.
        requireView().findViewById<RecyclerView>(R.id.more_rv)?.adapter?.notifyDataSetChanged()
    }

    fun setAccostHelper(visibility: Int) {

    }

    /**
     * icon is a drawable resource id, and name is the label that itemClickCallback also uses to
     * pick the action.
     */
    class MoreModule(var icon: Int, var name: String)
}
