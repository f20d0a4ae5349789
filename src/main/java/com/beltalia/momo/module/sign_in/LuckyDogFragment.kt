/*
 * Shows a prize-draw screen: it fetches the current draw from the API, fills up to four prize
 * tiers of winners into fixed layout slots, shows the draw codes and the claim button, and runs a
 * countdown to the next draw. Control runs getLuckyCarpData → setLuckyCarp → a fresh TimeCount,
 * whose onFinish calls getLuckyCarpData again, so fetching and counting down form a loop that
 * keeps the screen current. loadData and onResume also start fetches. The claim button leads to
 * getLuckyCarpGift and then showGetLuckyGiftDialog. Because onTick writes through requireView, the
 * timer is cancelled when the view or fragment is destroyed.
 */
package com.beltalia.momo.module.sign_in

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.LuckyCarpDataBase
import com.beltalia.momo.entity.LuckyShareInfo
import com.rxjava.rxlife.life

private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [LuckyDogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LuckyDogFragment : BaseFragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Filled only after a successful fetch, so a share tap before then passes nulls for every
     * field to the share dialog.
     */
    private var luckyShareInfo: LuckyShareInfo? = null
    /**
     * Holds at most one running countdown. setLuckyCarp cancels the old one before creating the
     * next, so two timers never both write the timer text or both trigger a refetch when they
     * finish.
     */
    private var timeCount: TimeCount? = null
    override fun bindLayout() = R.layout.fragment_lucky_dog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    /**
     * onResume also fetches, so one showing of the screen can issue two requests. Each response
     * simply re-renders the same views.
     */
    override fun loadData() {
        getLuckyCarpData()
    }

    override fun setListeners() {
        // share_type is turned into a string only when present; otherwise null is passed on, like
        // the other fields.
        requireView().findViewById<Button>(R.id.share_bt).setOnClickListener {
            // 分享
            DialogTools.showShareDialog(
                activity as Activity,
                luckyShareInfo?.title,
                luckyShareInfo?.content,
                luckyShareInfo?.url,
                luckyShareInfo?.image,
                luckyShareInfo?.share_type?.toString()
            )
        }
        requireView().findViewById<Button>(R.id.history_bt).setOnClickListener {
            startActivity(Intent(activity, LuckyCarpHistoryActivity::class.java))
        }
        requireView().findViewById<Button>(R.id.get_lucky_gift_bt).setOnClickListener {
            getLuckyCarpGift()
        }
    }

    //获取鲤鱼详情
    fun getLuckyCarpData() {
        // A status of 1 means success, and any other status shows the server's text. A stream
        // error shows its message instead. life(this) ties the subscription to this fragment
        // through rxlife.
        NetWorkManager.getApi().getLuckyCarpData()
            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({
                if (it.status == 1) {
                    setLuckyCarp(it.result)
                    // Stored after rendering, so it always matches the draw currently on screen.
                    luckyShareInfo = it.result.luck_carp.share_info
                } else {
                    ToastUtil.show(it.text)
                }
            }, { ToastUtil.show(it.message) })
    }

    //设置中奖信息
    private fun setLuckyCarp(luckyCarpDataBase: LuckyCarpDataBase) {
        // Each index of luck_carp_data fills one fixed slot. Index 0 goes to the third-tier list,
        // which takes any number of users. Index 1 goes to second-right and index 2 to
        // second-left, each showing up to two users. Index 3 goes to the first tier, shown only
        // when it has exactly one user. For example, with len = 2 only the third tier and
        // second-right are filled.
        val len = luckyCarpDataBase.luck_carp_data.size
        if (len > 0) {
            val luckyCarp = luckyCarpDataBase.luck_carp_data[0]
            // The list is cleared before rows are added, so each refetch rebuilds it instead of
            // appending the same users again.
            requireView().findViewById<LinearLayout>(R.id.third_view_group_ll).removeAllViews()
            requireView().findViewById<TextView>(R.id.third_money_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.third_money_tv).text =
                "${luckyCarp.level_name}奖金 ${luckyCarp.money}钻"
            // A null user_list adds no rows, but the tier's prize text still shows.
            luckyCarp.user_list?.forEach {
                val view = LayoutInflater.from(activity)
                    .inflate(R.layout.item_luck_user, null, false)
                FreeImageLoader.getInstance().displayCircle(
                    activity, view.findViewById<ImageView>(R.id.lucky_user_head_iv),
                    it.head_pic
                )
                view.findViewById<TextView>(R.id.lucky_user_name_tv).text = it.nickname
                requireView().findViewById<LinearLayout>(R.id.third_view_group_ll)
                    .addView(view)
            }
        }
        if (len > 1) {
            val luckyCarp = luckyCarpDataBase.luck_carp_data[1]
            requireView().findViewById<TextView>(R.id.second_right_money_tv).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.second_right_money_tv).text =
                "${luckyCarp.level_name}奖金 ${luckyCarp.money}钻"
            // A missing list counts as zero users. A list of three users still shows only the
            // first two.
            val userSize = luckyCarp.user_list?.size ?: 0
            if (userSize > 0) {
                requireView().findViewById<ConstraintLayout>(R.id.second_right_one_cl).visibility =
                    View.VISIBLE
                val user = luckyCarp.user_list?.get(0)
                FreeImageLoader.getInstance().displayCircle(
                    activity, requireView().findViewById<ImageView>(R.id.second_right_one_user_head_iv),
                    user?.head_pic
                )
                requireView().findViewById<TextView>(R.id.second_right_one_user_name_tv).text =
                    user?.nickname

            }
            if (userSize > 1) {
                requireView().findViewById<ConstraintLayout>(R.id.second_right_two_cl).visibility =
                    View.VISIBLE
                val user = luckyCarp.user_list?.get(1)
                FreeImageLoader.getInstance().displayCircle(
                    activity, requireView().findViewById<ImageView>(R.id.second_right_two_user_head_iv),
                    user?.head_pic
                )
                requireView().findViewById<TextView>(R.id.second_right_two_user_name_tv).text =
                    user?.nickname
            }
        }

        if (len > 2) {
            val luckyCarp = luckyCarpDataBase.luck_carp_data[2]
            requireView().findViewById<TextView>(R.id.second_left_money_tv).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.second_left_money_tv).text =
                "${luckyCarp.level_name}奖金 ${luckyCarp.money}钻"
            val userSize = luckyCarp.user_list?.size ?: 0
            if (userSize > 0) {
                requireView().findViewById<ConstraintLayout>(R.id.second_left_one_cl).visibility =
                    View.VISIBLE
                val user = luckyCarp.user_list?.get(0)
                FreeImageLoader.getInstance().displayCircle(
                    activity, requireView().findViewById<ImageView>(R.id.second_left_one_user_head_iv),
                    user?.head_pic
                )
                requireView().findViewById<TextView>(R.id.second_left_one_user_name_tv).text =
                    user?.nickname
            }
            if (userSize > 1) {
                requireView().findViewById<ConstraintLayout>(R.id.second_left_two_cl).visibility =
                    View.VISIBLE
                val user = luckyCarp.user_list?.get(1)
                FreeImageLoader.getInstance().displayCircle(
                    activity, requireView().findViewById<ImageView>(R.id.second_left_two_user_head_iv),
                    user?.head_pic
                )
                requireView().findViewById<TextView>(R.id.second_left_two_user_name_tv).text =
                    user?.nickname
            }
        }

        if (len > 3) {
            val luckyCarp = luckyCarpDataBase.luck_carp_data[3]
            requireView().findViewById<TextView>(R.id.first_money_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.first_money_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.first_money_tv).text =
                "${luckyCarp.level_name}奖金 ${luckyCarp.money}钻"
            val size = luckyCarp.user_list?.size
            // A single-user slot exists here. Zero users or two or more leave the first-tier user
            // view untouched.
            if (size != null && size == 1) {
                requireView().findViewById<ConstraintLayout>(R.id.first_user_cl).visibility =
                    View.VISIBLE
                val user = luckyCarp.user_list[0]
                FreeImageLoader.getInstance().displayCircle(
                    activity, requireView().findViewById<ImageView>(R.id.first_user_head_iv),
                    user.head_pic
                )
                requireView().findViewById<TextView>(R.id.first_user_name_tv).text =
                    user.nickname
            }
        }
        requireView().findViewById<TextView>(R.id.old_lucky_dog_code_tv).text =
            luckyCarpDataBase.luck_carp.pre_win_name
        requireView().findViewById<TextView>(R.id.today_lucky_dog_code_tv).text =
            luckyCarpDataBase.luck_carp.now_num
        requireView().findViewById<TextView>(R.id.share_code_tv).text =
            luckyCarpDataBase.luck_carp.share_num
        // pre_gift_state alone decides whether the claim button shows. GONE also removes the
        // button from the layout.
        requireView().findViewById<Button>(R.id.get_lucky_gift_bt).visibility =
            if (luckyCarpDataBase.luck_carp.pre_gift_state) View.VISIBLE else View.GONE
        // open_time is passed as the countdown length in milliseconds, ticking every 1000 ms.
        val time = luckyCarpDataBase.luck_carp.open_time.toLong()
        timeCount?.cancel()
        timeCount = TimeCount(time, 1000)
        timeCount?.start()
    }

    //开奖倒计时
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        //计时中
        override fun onTick(millisUntilFinished: Long) {
            // The remaining milliseconds become whole seconds. For example, 90061000 ms becomes
            // 90061 s, which formats as "01天01时01分01秒".
            val dhms = getWaitTime(millisUntilFinished.toInt() / 1000)
            requireView().findViewById<TextView>(R.id.timer_tv).text = "开奖倒计时:$dhms"
        }

        //计时完毕时触发
        override fun onFinish() {
            // Refetching resets the screen and starts a new countdown from the server's next
            // open_time.
            getLuckyCarpData()
        }
    }

    //转换时间
    fun getWaitTime(time: Int): String {
        val dd = 24 * 60 * 60 //每天秒数
        val hh = 60 * 60 //每小时秒数
        val mm = 60 //每分钟秒数
        val days = time / dd
        var sec = time % dd
        val hours = sec / hh
        sec %= hh
        val minutes = sec / mm
        sec %= mm

        //天数为0时不显示
        val day = if (days in 1..9) {
            "0${days}天"
        } else if (days >= 10) {
            "${days}天"
        } else {
            ""
        }

        // Hours come from the remainder after whole days, so for non-negative input they stay in
        // 0..23. Minutes and seconds likewise stay in 0..59.
        val hour = if (hours in 1..9) {
            "0${hours}时"
        } else if (hours >= 10) {
            "${hours}时"
        } else {
            "00时"
        }

        val minute = if (minutes in 1..9) {
            "0${minutes}分"
        } else if (minutes >= 10) {
            "${minutes}分"
        } else {
            "00分"
        }

        val second = if (sec in 1..9) {
            "0${sec}秒"
        } else if (sec >= 10) {
            "${sec}秒"
        } else {
            "00秒"
        }

        val dhms = day + hour + minute + second
        return dhms
    }


    /**
     * The timer may already have been cancelled in onDestroyView. Cancelling it again here just
     * stops any countdown that is still scheduled.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeCount?.cancel()
    }

    override fun onDestroyView() {
        // The countdown writes to the view, so it stops with the view. The next fetch on resume
        // starts it again.
        timeCount?.cancel()
        super.onDestroyView()
    }

    //领取幸运鲤鱼礼物
    private fun getLuckyCarpGift() {
        // On status 1 the awarded amount is shown in a dialog. Otherwise the server's text is
        // shown, and a stream error shows its message.
        NetWorkManager.getApi().getLuckyCarpGift()
            .compose(SchedulerProvider.getInstance().applySchedulers()).life(this)
            .subscribe({
                if (it.status == 1) {
                    val m = it.result.money
                    showGetLuckyGiftDialog(m)
                } else {
                    ToastUtil.show(it.text)
                }
            }, { ToastUtil.show(it.message) })
    }

    /**
     * When the fragment is no longer attached, activity is null and no dialog appears. num is
     * shown after an "x", so "50" displays as "x50".
     */
    fun showGetLuckyGiftDialog(num: String) {
        activity?.apply {
            val dialog = DialogTools.showDialog(this, R.layout.dialog_get_lucky_gift)
            dialog.findViewById<TextView>(R.id.first_gift_num_tv).text = "x$num"
            // The confirm button only closes the dialog and does not refetch, so the claim
            // button's visibility changes only on the next fetch.
            dialog.findViewById<Button>(R.id.confirm_bt).setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getLuckyCarpData()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment LuckyDogFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            LuckyDogFragment().apply {
                // The values are kept in the fragment's arguments, which the framework restores on
                // recreation; onCreate reads them back into param1 and param2.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
