/*
 * Shows a chat room's ranking list for one of two categories (classtype "1" or "2") and one of
 * three periods (type "0", "1" or "2"). initData reads the room id from the arguments, selects
 * category "1" with period "0" and loads the data. Each tab tap does the same steps in order: it
 * resets the Boolean flags and the string codes, repaints the tabs with changeType and
 * changeType2, and reloads through changeType2 → getData. getData calls one of two requests. Each
 * request first attaches its own adapter to the shared rmLinkList, then refills that list in place
 * when the response succeeds.
 */
package com.beltalia.momo.module.chatroom

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.rmLinkBean
import com.beltalia.momo.module.chatroom.adapter.AdapterRmLink
import com.beltalia.momo.module.chatroom.adapter.AdapterRmLink2
import com.rxjava.rxlife.life

import io.reactivex.rxjava3.functions.Consumer

import java.util.ArrayList

class FragmentCRLink : BaseFragment(),
    AdapterRmLink.ItemClickCallback,
    AdapterRmLink2.ItemClickCallback {
    /**
     * The value 1 is used only until initData runs. initData replaces it with the argument value,
     * or 0 if there are no arguments, and reFreshData can also replace it.
     */
    private var roomId: Int = 1
    var isMeili: Boolean? = false
    var isRibang: Boolean? = false
    var isZhoubang: Boolean? = false
    var isYuebang: Boolean? = false
    /**
     * Both adapters wrap this same list instance. The requests clear and refill it in place, so
     * whichever adapter is attached sees the new rows after it is notified.
     */
    var rmLinkList: MutableList<rmLinkBean> = ArrayList()
    /**
     * getData reads this value. "1" sends the getMeili request and "2" sends getGongxian. Any
     * other value makes getData do nothing.
     */
    var classtype = "1"
    /**
     * Sent as the rank parameter of both requests. onWidgetsClick keeps it in step with the three
     * period flags.
     */
    var type = "0"

    companion object {
        @JvmStatic
        fun newInstance(param: String): FragmentCRLink {
            val fragment = FragmentCRLink()
            val args = Bundle()
            // toInt throws NumberFormatException if param is not numeric, so callers must pass a
            // numeric room id. The value is stored under ARG_PARAM1, which initData reads back.
            args.putInt(ARG_PARAM1, param.toInt())
            fragment.arguments = args
            return fragment
        }
    }

    override fun bindLayout(): Int {
        return R.layout.fragment_cr_link
    }

    override fun initData() {
        // If the arguments are null, or the bundle lacks the key, roomId becomes 0 and that value
        // is sent to the server.
        roomId = arguments?.getInt(ARG_PARAM1) ?: 0
        click(
            view!!.findViewById<LinearLayout>(R.id.ll_meileibang),
            view!!.findViewById<LinearLayout>(R.id.ll_caifubang),
            view!!.findViewById<TextView>(R.id.tv_ribang),
            view!!.findViewById<TextView>(R.id.tv_zhoubang),
            view!!.findViewById<TextView>(R.id.tv_yuebang)
        )
        // These flags match the defaults classtype "1" and type "0". changeType and changeType2
        // are not called here, so the first tab visuals come from the layout itself.
        isMeili = true
        isRibang = true
        // The layout manager is set before getData, because getData attaches an adapter to this
        // RecyclerView.
        view!!.findViewById<RecyclerView>(R.id.rc_view).layoutManager = LinearLayoutManager(context)
        getData()
    }

    override fun itemOnClick() {

    }

    /**
     * Only the room changes here. The current classtype and type stay as they are and are reused
     * in the new request.
     */
    fun reFreshData(roomId: Int) {
        this.roomId = roomId
        getData()
    }

    override fun onWidgetsClick(v: View) {
        // The tapped view's id is matched against ids looked up from the current view. Every
        // branch leaves exactly one period flag true.
        when (v.id) {
            view!!.findViewById<LinearLayout>(R.id.ll_meileibang).id -> {
                isMeili = true
                classtype = "1"
                changeType()
                // Switching category always resets the period to "0". For example, if category "1"
                // is shown with period "1" and the user taps ll_caifubang, the state becomes
                // classtype "2" with type "0", and the data for that pair is fetched.
                isRibang = true
                isZhoubang = false
                isYuebang = false
                type = "0"
                // changeType2 also calls getData, so every branch of this when sends exactly one
                // request.
                changeType2()
            }
            view!!.findViewById<LinearLayout>(R.id.ll_caifubang).id -> {
                isMeili = false
                classtype = "2"
                changeType()
                isRibang = true
                isZhoubang = false
                isYuebang = false
                type = "0"
                changeType2()
            }
            view!!.findViewById<TextView>(R.id.tv_ribang).id -> {
                isRibang = true
                isZhoubang = false
                isYuebang = false
                type = "0"
                changeType2()
            }
            view!!.findViewById<TextView>(R.id.tv_zhoubang).id -> {
                isZhoubang = true
                isRibang = false
                isYuebang = false
                type = "1"
                changeType2()
            }
            view!!.findViewById<TextView>(R.id.tv_yuebang).id -> {
                isYuebang = true
                isRibang = false
                isZhoubang = false
                type = "2"
                changeType2()
            }
        }
    }

    /**
     * This method only repaints the two category tabs: one underline is shown and the other
     * highlight is cleared. It does not load data.
     */
    fun changeType() {
        if (isMeili == true) {
            view!!.findViewById<View>(R.id.line1).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_meili).setTextColor(resources.getColor(R.color.white))
            view!!.findViewById<View>(R.id.line2).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_caifu).setTextColor(resources.getColor(R.color.tv_white_tran40))
        } else {
            view!!.findViewById<View>(R.id.line1).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_meili).setTextColor(resources.getColor(R.color.tv_white_tran40))
            view!!.findViewById<View>(R.id.line2).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_caifu).setTextColor(resources.getColor(R.color.white))
        }
    }

    fun changeType2() {
        // The request starts before the period tabs are repainted. The response arrives
        // asynchronously, so the list refreshes later.
        getData()
        if (isRibang == true) {
            view!!.findViewById<TextView>(R.id.tv_ribang).setTextColor(resources.getColor(R.color.tv_black_29))
            view!!.findViewById<TextView>(R.id.tv_ribang).setBackgroundResource(R.drawable.chat_room_ranking_list_ribang)
        } else {
            view!!.findViewById<TextView>(R.id.tv_ribang).setTextColor(resources.getColor(R.color.tv_white_tran40))
            view!!.findViewById<TextView>(R.id.tv_ribang).setBackgroundResource(R.drawable.chat_room_ranking_list_ribang1)
        }

        if (isZhoubang == true) {
            view!!.findViewById<TextView>(R.id.tv_zhoubang).setTextColor(resources.getColor(R.color.tv_black_29))
            view!!.findViewById<TextView>(R.id.tv_zhoubang).setBackgroundResource(R.drawable.chat_room_ranking_list_zhoubang)
        } else {
            view!!.findViewById<TextView>(R.id.tv_zhoubang).setTextColor(resources.getColor(R.color.tv_white_tran40))
            view!!.findViewById<TextView>(R.id.tv_zhoubang).setBackgroundResource(R.drawable.chat_room_ranking_list_zhoubang1)
        }

        if (isYuebang == true) {
            view!!.findViewById<TextView>(R.id.tv_yuebang).setTextColor(resources.getColor(R.color.tv_black_29))
            view!!.findViewById<TextView>(R.id.tv_yuebang).setBackgroundResource(R.drawable.chat_room_ranking_list_yuebang)
        } else {
            view!!.findViewById<TextView>(R.id.tv_yuebang).setTextColor(resources.getColor(R.color.tv_white_tran40))
            view!!.findViewById<TextView>(R.id.tv_yuebang).setBackgroundResource(R.drawable.chat_room_ranking_list_yuebang1)
        }

    }

    fun getData() {
        if (classtype == "1") {
            getMeili()
        } else if (classtype == "2") {
            getGongxian()
        }
    }

    /*
     rank：0日榜，1周榜，2月榜
     */
    fun getGongxian() {
        // A new adapter is attached on every call, wrapping the same list. It shows the previous
        // rows until the response replaces them.
        view!!.findViewById<RecyclerView>(R.id.rc_view).adapter = AdapterRmLink2(rmLinkList, this)
        NetWorkManager.getApi()
            .getGongxianRankList(roomId.toString(), type)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(
                Consumer<HttpResult<List<rmLinkBean>>> { result ->
                    if (result.status == 1) {
                        // Status 1 is the only success case. The contents are replaced in place
                        // rather than the list being reassigned, which keeps the attached adapter
                        // pointing at live data.
                        rmLinkList.clear()
                        rmLinkList.addAll(result.getResult())
                        // If the fragment is detached, activity is null and the notification is
                        // skipped, even though the list was already changed.
                        activity?.runOnUiThread {
                            view!!.findViewById<RecyclerView>(R.id.rc_view).adapter?.notifyDataSetChanged()
                        }
                    } else {
                        // On any other status, rmLinkList keeps its old rows and only the server's
                        // text is shown.
                        ToastUtil.show(result.getText())
                    }
                },
                Consumer<Throwable> { e ->
                    ToastUtil.show(e.message)
                }
            )
    }

    /*
  rank：0日榜，1周榜，2月榜
  */
    fun getMeili() {
        // Works the same way as getGongxian, but uses AdapterRmLink and the getMeiliRankList
        // request.
        view!!.findViewById<RecyclerView>(R.id.rc_view).adapter = AdapterRmLink(rmLinkList, this)
        NetWorkManager.getApi()
            .getMeiliRankList(roomId.toString(), type)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(
                Consumer<HttpResult<List<rmLinkBean>>> { result ->
                    if (result.status == 1) {
                        rmLinkList.clear()
                        rmLinkList.addAll(result.getResult())
                        // The notification is posted to the UI thread, and it is skipped when
                        // there is no activity.
                        activity?.runOnUiThread {
                            view!!.findViewById<RecyclerView>(R.id.rc_view).adapter?.notifyDataSetChanged()
                        }
                    } else {
                        ToastUtil.show(result.getText())
                    }
                },
                Consumer<Throwable> { e ->
                    ToastUtil.show(e.message)
                }
            )
    }

}

/**
 * The same key is used to write the room id in newInstance and to read it in initData.
 */
private const val ARG_PARAM1 = "roomId"
