/*
 * Shows a daily sign-in screen. loadData fetches the sign-in state, then fills a four-column grid
 * of reward days, the streak count and an optional activity banner, and keeps the details link.
 * The sign button posts a sign-in, opens a one-gift or two-gift dialog depending on how many
 * rewards come back, and then fetches the state again so the grid and button show the new day.
 * Both requests use SchedulerProvider's schedulers and are bound to this fragment with life(this).
 * The url field is the only state shared between the data callback and a click listener.
 */
package com.beltalia.momo.module.sign_in

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.RecyclerItemDecoration
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.SignData
import com.beltalia.momo.entity.SignInSuccessData
import com.beltalia.momo.entity.Way
import com.beltalia.momo.module.chatroom.InputCR
import com.rxjava.rxlife.life

/**
 * Argument keys that newInstance writes and onCreate reads back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * 签到
 */
class SignInFragment : BaseFragment() {
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Details link, overwritten by each successful getSignData response and read when
     * activity_details_bt is clicked.
     */
    var url =""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun initWidgets() {

    }

    override fun setListeners() {
        // url is read when the button is clicked, not when the listener is set, so a later refresh
        // is picked up. activity?.let skips the click while the fragment is detached.
        requireView().findViewById<Button>(R.id.activity_details_bt).setOnClickListener { activity?.let { H5Toos.loodUrl(url, it) } }
        requireView().findViewById<Button>(R.id.sign_bt).setOnClickListener { requestSignIn() }
    }

    override fun loadData() {
        getSignData()
    }

    /**
     * 获取签到信息接口
     */
    private fun getSignData() {
        val http = NetWorkManager.getApi().getSignData()
            .compose(SchedulerProvider.getInstance().applySchedulers())
        // Status 1 means success. Any other status toasts the server's text, and stream errors
        // toast the exception message.
        http.life(this).subscribe({ signDataHttpResult ->
            if (signDataHttpResult.status == 1) {
                setView(signDataHttpResult.result)
                url = signDataHttpResult.result.url
                requireView().findViewById<TextView>(R.id.sign_in_num_tv).text = "已连续签到" + signDataHttpResult.result.days + "天"
                // Only this branch changes activity_layout_cl's visibility, so the layout's own
                // initial visibility holds when activity_info is null.
                signDataHttpResult.result.activity_info?.let {activity_info->
                    requireView().findViewById<ConstraintLayout>(R.id.activity_layout_cl).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.activity_text_tv).text = activity_info.msg
                    requireView().findViewById<Button>(R.id.activity_bt).text = activity_info.button_msg
                    // The listener is replaced on each refresh and captures this response's
                    // activity url.
                    requireView().findViewById<Button>(R.id.activity_bt).setOnClickListener {
                        H5Toos.loodUrl(activity_info.url, requireView().findViewById<Button>(R.id.activity_bt).context)
                    }
                }
            } else
                ToastUtil.show(signDataHttpResult.text)
        }) { onError -> ToastUtil.show(onError.message) }
    }

    /**
     * 展示签到规则大集合
     */
    fun setView(signData: SignData) {
        val gift_list = signData.gift_list
        // The span lookup gives an entry with exactly two gifts 2 of the 4 columns and every other
        // entry 1. For example, sizes [1,1,1,1,1,1,2] give a row of four singles, then a row of
        // two singles plus the double.
        val grid = GridLayoutManager(activity, 4)
        grid.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (gift_list[position].list.size == 2) 2 else 1
                }
            }
        // Once the server reports sign_state true, the sign button is hidden, so the refresh after
        // a sign-in removes it.
        requireView().findViewById<Button>(R.id.sign_bt).visibility = if (signData.sign_state) View.GONE else View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.sign_days_rv).layoutManager = grid
        // A new adapter is built on every call, so the refreshed gift_list replaces the old one.
        requireView().findViewById<RecyclerView>(R.id.sign_days_rv).adapter =
            SignInDaysAdapter(gift_list)
        // setView runs again after every sign-in; add the spacing only once
        if (requireView().findViewById<RecyclerView>(R.id.sign_days_rv).itemDecorationCount == 0)
            requireView().findViewById<RecyclerView>(R.id.sign_days_rv)
                .addItemDecoration(RecyclerItemDecoration(bottom = activity?.resources?.getDimensionPixelOffset(R.dimen.y9) ?: 0,
                    left = activity?.resources?.getDimensionPixelOffset(R.dimen.x2) ?: 0,
                    right = activity?.resources?.getDimensionPixelOffset(R.dimen.x2) ?: 0))
    }

    /**
     * 签到
     */
    private fun requestSignIn() {
        val http = NetWorkManager.getApi().signIn()
            .compose(SchedulerProvider.getInstance().applySchedulers())
        http.life(this).subscribe({ signInHttpResult ->
            if (signInHttpResult.status == 1) {
                // More than one reward opens the two-gift dialog, which reads indices 0 and 1.
                // Otherwise the single dialog reads index 0, so it needs at least one entry.
                if (signInHttpResult.result.success_info.size > 1) {
                    doubleGiftDialog(signInHttpResult.result)
                } else {
                    singleGiftDialog(signInHttpResult.result)
                }
                //签到成功  重新请求接口更新界面
                getSignData()
            } else
                ToastUtil.show(signInHttpResult.text)
        }) { onError -> ToastUtil.show(onError.message) }
    }

    /**
     * 签到成功，获得一个礼物
     */
    private fun singleGiftDialog(signInSuccessData: SignInSuccessData) {
        // Does nothing if the fragment has no host activity when the response arrives.
        activity?.let { fragmentActivity ->
            val context = fragmentActivity as Context
            val info = signInSuccessData.success_info[0]
            val dialog = DialogTools.showDialog(context, R.layout.dialog_sign_success_single_gift)
            FreeImageLoader.getInstance().display(context, dialog.findViewById(R.id.single_gift_iv), info.image_url)
            dialog.findViewById<TextView>(R.id.single_gift_num_tv).text = info.data
            dialog.findViewById<TextView>(R.id.single_text_content_tv).text = signInSuccessData.content
            dialog.findViewById<Button>(R.id.send_gift_bt).setOnClickListener {
                // A null room_id is passed as an empty string. After the call the dialog is
                // dismissed and the host activity is finished.
                InputCR.input(context, signInSuccessData.room_id ?: "", "", Way(), null)
                dialog.dismiss()
                fragmentActivity.finish()
            }
            dialog.findViewById<Button>(R.id.confirm_bt).setOnClickListener { dialog.dismiss() }
            // A room_id of "0" shows only the confirm button. Any other value shows only the send
            // button, and that includes null, since null != "0".
            if (signInSuccessData.room_id != "0") {
                dialog.findViewById<Button>(R.id.send_gift_bt).visibility = View.VISIBLE
                dialog.findViewById<Button>(R.id.confirm_bt).visibility = View.GONE
            } else {
                dialog.findViewById<Button>(R.id.send_gift_bt).visibility = View.GONE
                dialog.findViewById<Button>(R.id.confirm_bt).visibility = View.VISIBLE
            }
        }
    }

    /**
     * 签到成功，获得两个礼物
     */
    private fun doubleGiftDialog(signInSuccessData: SignInSuccessData) {
        activity?.let { fragmentActivity ->
            val context = fragmentActivity as Context
            // The first reward fills the image and count views. The second fills the image, name
            // and the gift_time_tv view with its data.
            val infoFirst = signInSuccessData.success_info[0]
            val infoSecond = signInSuccessData.success_info[1]
            val dialog = DialogTools.showDialog(context, R.layout.dialog_sign_success_two_gift)
            dialog.findViewById<TextView>(R.id.single_text_content_tv).text = signInSuccessData.content
            FreeImageLoader.getInstance().display(context, dialog.findViewById(R.id.first_gift_iv), infoFirst.image_url)
            dialog.findViewById<TextView>(R.id.first_gift_num_tv).text = infoFirst.data
            FreeImageLoader.getInstance().display(context, dialog.findViewById(R.id.second_gift_iv), infoSecond.image_url)
            dialog.findViewById<TextView>(R.id.second_gift_name_tv).text = infoSecond.name
            dialog.findViewById<TextView>(R.id.gift_time_tv).text = infoSecond.data
            // Unlike the single-gift dialog, this send button neither dismisses the dialog nor
            // finishes the activity.
            dialog.findViewById<Button>(R.id.send_gift_bt).setOnClickListener { InputCR.input(context, signInSuccessData.room_id ?: "", "", Way(), null) }
            dialog.findViewById<Button>(R.id.confirm_bt).setOnClickListener { dialog.dismiss() }
            // Same room_id rule as the single-gift dialog: "0" shows confirm, anything else shows
            // send.
            if (signInSuccessData.room_id != "0") {
                dialog.findViewById<Button>(R.id.send_gift_bt).visibility = View.VISIBLE
                dialog.findViewById<Button>(R.id.confirm_bt).visibility = View.GONE
            } else {
                dialog.findViewById<Button>(R.id.send_gift_bt).visibility = View.GONE
                dialog.findViewById<Button>(R.id.confirm_bt).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Layout resource for this fragment, returned to BaseFragment.
     */
    override fun bindLayout(): Int {
        return R.layout.fragment_sign_in
    }

    companion object {
        /**
         * The values go into the arguments Bundle, which the framework restores when the fragment
         * is recreated, and onCreate reads them back.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SignInFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
