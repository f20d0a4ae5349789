/*
 * Opens a bottom sheet listing a room's online users page by page, and sends a holdwheat request
 * with pos for a tapped user or a searchholdWheat request for a typed id. holdingDialog inflates
 * the view, resets paging, wires listeners in initView and loads page 1 through sendHttp. List
 * replies pass through setPage, which turns off load-more when a page comes back short, and then
 * through setView, which appends rows and advances page. Both seat requests share holdCd, dismiss
 * the dialog on status 1 and otherwise toast the server text.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.CROnline
import com.beltalia.momo.entity.Public
import com.beltalia.momo.module.chatroom.adapter.CRHoldingAdapter
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.rxjava3.disposables.CompositeDisposable

class DialogViewHolding(val fragment: FragmentCR) {
    /**
     * list and page belong to this object, not to one dialog, so opening it again resets them
     * and starts from page 1.
     */
    private var list = ArrayList<CROnline>();

    /**
     * cd carries the user-list requests and holdCd the seat requests; each is cleared after a
     * reply or an error.
     */
    private var cd = CompositeDisposable()
    private var holdCd = CompositeDisposable()
    /**
     * Next page number to request; it starts at 1 and only setView raises it, after a successful
     * reply.
     */
    private var page = 1
    fun holdingDialog(pos: String) {
        val view = LayoutInflater.from(fragment.activity).inflate(R.layout.cr_dialog_holding, null)
        val dialog = DialogTools.show(fragment.activity, view)
        // DialogTools.show may return null; then nothing is wired and no request is sent.
        if (dialog != null) {
            dialog.setCancelable(true)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            page = 1
            list.clear()
            initView(view, pos, dialog)
            sendHttp(view)
        }

    }

    private fun initView(dialogView: View, pos: String, dialog: Dialog) {
        val manager = LinearLayoutManager(fragment.activity)
        dialogView.findViewById<RecyclerView>(R.id.mRv).layoutManager = manager
        // The adapter holds the same list object, so setView's in-place changes appear after
        // notifyDataSetChanged; the callback's argument is a row index into list.
        val adapter = CRHoldingAdapter(list) {
            val bean = list[it]
            sendHttpHolding(bean.user_id.toString(), pos, dialog)
        }
        dialogView.findViewById<RecyclerView>(R.id.mRv).adapter = adapter

        dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).isEnableAutoLoadMore = true
        dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                sendHttp(dialogView)
            }
        })
        dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).setNoMoreData(false)
                // Reset to 1 so the reply clears old rows in setView. For example, after pages 1
                // and 2 page is 3; a refresh requests page 1 again and leaves page at 2.
                page = 1
                sendHttp(dialogView)
            }
        })
        dialogView.findViewById<ImageView>(R.id.imClear).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                dialogView.findViewById<EditText>(R.id.edId).setText("")
            }
        })
        dialogView.findViewById<TextView>(R.id.tvHolding).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // Empty input sends nothing, but whitespace-only input is still sent.
                if (dialogView.findViewById<EditText>(R.id.edId).text.toString() != ""){
                    sendSearchholdWheat(dialogView.findViewById<EditText>(R.id.edId).text.toString(),pos,dialog)
                }
            }

        })
    }

    private fun sendHttpHolding(s: String, pos: String, dialog: Dialog) {
        holdCd.add(
            NetWorkManager.getApi().holdwheat(fragment.roomId, s, pos).compose(
                SchedulerProvider.getInstance().applySchedulers()
            ).subscribe({ t: HttpResult<Public?>? ->
                LogUtil.I(t.toString())
                if (t?.status == 1) {
                    dialog.dismiss()
                } else {
                    ToastUtil.show("" + t?.text)
                }
                // clear() disposes every request still held in holdCd, so a reply also cancels any
                // other holding request still in flight from this object.
                holdCd.clear()
            }
            ) {
                holdCd.clear()
            }
        )
    }

    /**
     * Same reply handling as sendHttpHolding, including clearing holdCd, which cancels a
     * tap-driven request still in flight.
     */
    private fun sendSearchholdWheat(s: String, pos: String, dialog: Dialog) {
        holdCd.add(
            NetWorkManager.getApi().searchholdWheat(fragment.roomId, s, pos).compose(
                SchedulerProvider.getInstance().applySchedulers()
            ).subscribe({ t: HttpResult<Public?>? ->
                LogUtil.I(t.toString())
                if (t?.status == 1) {
                    dialog.dismiss()
                } else {
                    ToastUtil.show("" + t?.text)
                }
                holdCd.clear()
            }
            ) {
                holdCd.clear()
            }
        )
    }

    /**
     * Requests page as it stands now; because page only advances on success, a failed or rejected
     * load asks for the same page next time.
     */
    private fun sendHttp(dialogView: View) {
        cd.add(
            NetWorkManager.getApi().onlineUserList(fragment.roomId, page.toString()).compose(
                SchedulerProvider.getInstance().applySchedulers()
            ).subscribe({ t: HttpResult<ArrayList<CROnline>?>? ->
                LogUtil.I(t.toString())
                // One callback serves both refresh and load-more, so both spinners are stopped
                // whichever one started the request.
                dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                if (t?.status == 1) {
                    setPage(t, dialogView)
                    setView(t.result!!, dialogView)
                } else {
                    ToastUtil.show("" + t?.text)
                }
                // Clearing also disposes any other list request still pending, so a refresh reply
                // can cancel an overlapping load-more.
                cd.clear()
            }
            ) {
                dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishRefresh()
                dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).finishLoadMore()
                cd.clear()
            }
        )
    }

    private fun setPage(httpResult: HttpResult<ArrayList<CROnline>?>?, dialogView: View) {
        try {
            val propertyPage: Int? = httpResult?.meta?.perPage
            // A short page means the end: with perPage 20 and 12 rows, 20 > 12 disables load-more.
            // A missing meta or perPage makes the non-null assertion throw; that is caught and
            // logged, and load-more stays on.
            if (httpResult?.result?.size == 0 || propertyPage!! > httpResult?.result?.size!!) {
                dialogView.findViewById<SmartRefreshLayout>(R.id.mRefresh).setNoMoreData(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setView(data: java.util.ArrayList<CROnline>, dialogView: View) {
        // Only page 1 replaces the rows; later pages append, so a refresh does not duplicate
        // users.
        if (page == 1) {
            list.clear()
        }
        page++
        list.addAll(data)
        dialogView.findViewById<RecyclerView>(R.id.mRv)?.adapter?.notifyDataSetChanged()
    }

}
