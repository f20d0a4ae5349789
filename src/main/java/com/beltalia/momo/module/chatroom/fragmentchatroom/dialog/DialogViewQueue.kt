/*
 * Shows and refreshes a queue panel overlaid on the chat room fragment, and sends the panel's
 * queue actions to the server. show() makes the overlay visible, picks the user or manage layout
 * from fragment.userType, and then calls setQueueData. setQueueData rebuilds the chosen layout
 * from the fragment's current room data, but only while isShow is true. Each button starts a
 * request through NetWorkManager.getApi(). Its subscription joins the shared CompositeDisposable
 * and takes itself out again on success or error. The request callbacks only log and show a toast,
 * so the list changes on screen only when setQueueData runs again.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.annotation.SuppressLint
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.Public
import com.beltalia.momo.module.chatroom.adapter.CRQueueAdapter
import com.beltalia.momo.module.chatroom.fragmentchatroom.FragmentCR

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Keeps no copy of room state: userType, maiStatus, roomData and roomId are read from the fragment
 * on every call and every click, so each rebuild uses the fragment's values at that moment.
 */
class DialogViewQueue(val fragment: FragmentCR) {

    /**
     * Set to true by show() and set back to false only when the overlay is tapped; while it is
     * false, setQueueData does nothing.
     */
    private var isShow = false
    /**
     * Holds the subscriptions of requests still in flight; each request deletes its own entry when
     * it finishes, and the shown code never clears or disposes the whole container.
     */
    private var cd = CompositeDisposable()

    @SuppressLint("SetTextI18n")
    fun show() {
        fragment.requireView().findViewById<FrameLayout>(R.id.flQueue).visibility = View.VISIBLE
        // A userType of 0 gets the user layout; any other value gets the manage layout.
        if (fragment.userType == 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.llQueueManage)
                ?.visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.llQueueUser)?.visibility =
                View.VISIBLE
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.llQueueManage)
                ?.visibility = View.VISIBLE
            fragment.requireView().findViewById<LinearLayout>(R.id.llQueueUser)?.visibility =
                View.GONE
        }
        // Must be set before setQueueData, because setQueueData returns without doing anything
        // while the flag is false.
        isShow = true
        //刷新数据
        setQueueData()
        // The listener is set again on every show() call and replaces the earlier one; a tap
        // anywhere on the overlay hides it and stops later refreshes.
        fragment.requireView().findViewById<FrameLayout>(R.id.flQueue)?.setOnClickListener {
            fragment.requireView().findViewById<FrameLayout>(R.id.flQueue)?.visibility = View.GONE
            isShow = false
        }
    }

    //刷新数据
    @SuppressLint("SetTextI18n")
    fun setQueueData() {
        // Public so that outside code can ask for a refresh; it is safe to call while the panel is
        // hidden because nothing happens then.
        if (isShow) {
            if (fragment.userType == 0) {
                initUser()
            } else {
                initManage()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initUser() {
        // A new layout manager and adapter are built on every refresh from the list as it is now,
        // so earlier adapters are not reused.
        val row_wheat_list = fragment.roomData.room_main_info.row_wheat_list
        val linearLayoutManager = LinearLayoutManager(fragment.activity)
        fragment.requireView().findViewById<RecyclerView>(R.id.mRvQueueUser).layoutManager =
            linearLayoutManager
        // Mode "1" is passed with two empty callbacks, so the row actions do nothing in the user
        // view.
        val queueAdapter = CRQueueAdapter(row_wheat_list, "1",{ _: Int -> }, { _: Int -> })
        fragment.requireView().findViewById<RecyclerView>(R.id.mRvQueueUser).adapter = queueAdapter
        //初始化排麦动作
        if (fragment.maiStatus == 2) {
            fragment.requireView().findViewById<Button>(R.id.btQueueUser).text = "排麦"
            fragment.requireView().findViewById<TextView>(R.id.tvQueueUserNum).text =
                "当前排麦：${row_wheat_list.size}人"
        } else if (fragment.maiStatus == 3) {
            fragment.requireView().findViewById<Button>(R.id.btQueueUser).text = "取消排麦"
            // The shown position is one-based: if the current user is at index 2 of a 5-entry
            // list, the text reads 3/5. If the user is not in the list, the text keeps its earlier
            // value, and a maiStatus other than 2 or 3 leaves both texts unchanged.
            row_wheat_list.forEachIndexed { index, rowWheatListBean ->
                if (rowWheatListBean.user_id.toString() == SP.getUser("user_id")) {
                    fragment.requireView().findViewById<TextView>(R.id.tvQueueUserNum).text =
                        Html.fromHtml(
                            "当前排麦：<font color='#00BFE5'>${(index + 1).toString()}</font>/${row_wheat_list.size}人"
                        )

                }
            }
        }
        // maiStatus is read when the button is clicked, not when the listener is set: 2 sends type
        // "0", 3 sends type "1", and any other value sends nothing.
        fragment.requireView().findViewById<Button>(R.id.btQueueUser)
            .setOnClickListener {
                if (fragment.maiStatus == 2) {
                    sendHttpQueue("0")
                } else if (fragment.maiStatus == 3) {
                    sendHttpQueue("1")
                }
            }
    }

    @SuppressLint("SetTextI18n")
    private fun initManage() {
        // Sets again the visibility that show() already set, so a refresh through setQueueData
        // also gets the manage layout.
        fragment.requireView().findViewById<LinearLayout>(R.id.llQueueManage).visibility =
            View.VISIBLE
        fragment.requireView().findViewById<LinearLayout>(R.id.llQueueUser).visibility =
            View.GONE
        val row_wheat_list = fragment.roomData.room_main_info.row_wheat_list
        val linearLayoutManager = LinearLayoutManager(fragment.activity)
        fragment.requireView().findViewById<RecyclerView>(R.id.mRvQueueManage).layoutManager =
            linearLayoutManager
        // Mode "2" turns on row actions; each callback maps the adapter position back to a user_id
        // in the list taken at this refresh.
        val queueAdapter = CRQueueAdapter(row_wheat_list, "2",
            { position: Int ->
                //下麦
                sendHttpClearRow(row_wheat_list[position].user_id.toString())
            }, { position: Int ->
                //上麦前排
                sendHttpTopRow(row_wheat_list[position].user_id.toString())
            })
        fragment.requireView().findViewById<RecyclerView>(R.id.mRvQueueManage).adapter =
            queueAdapter
        //初始化排麦动作
        if (fragment.maiStatus == 2) {
            fragment.requireView().findViewById<TextView>(R.id.tvQueueManagePaiMai).text = "排麦"
            fragment.requireView().findViewById<TextView>(R.id.tvQueueManageNum).text =
                "当前排麦：${row_wheat_list.size}人"
        } else if (fragment.maiStatus == 3) {
            fragment.requireView().findViewById<TextView>(R.id.tvQueueManagePaiMai).text =
                "取消排麦"
            row_wheat_list.forEachIndexed { index, rowWheatListBean ->
                if (rowWheatListBean.user_id.toString() == SP.getUser("user_id")) {
                    fragment.requireView().findViewById<TextView>(R.id.tvQueueManageNum).text =
                        Html.fromHtml(
                            "当前排麦：<font color='#00BFE5'>${(index + 1).toString()}</font>/${row_wheat_list.size}人"
                        )

                }
            }

        }
        // Only a maiStatus of exactly 4 gives the first label; every other value, including 2 and
        // 3, gives the second.
        if (fragment.maiStatus == 4) {
            fragment.requireView().findViewById<TextView>(R.id.tvQueueManageStatus).text =
                "允许排麦"
        } else {
            fragment.requireView().findViewById<TextView>(R.id.tvQueueManageStatus).text =
                "禁止排麦"
        }
        //排麦
        fragment.requireView().findViewById<TextView>(R.id.tvQueueManagePaiMai)
            .setOnClickListener {
                if (fragment.maiStatus == 2) {
                    sendHttpQueue("0")
                } else if (fragment.maiStatus == 3) {
                    sendHttpQueue("1")
                }
            }
        //允许、禁止排麦
        fragment.requireView().findViewById<TextView>(R.id.tvQueueManageStatus)
            .setOnClickListener {
                // This matches the label rule above: a status of 4 sends "1" and anything else
                // sends "0".
                if (fragment.maiStatus == 4) {
                    sendHttpCloseRow("1")
                } else {
                    sendHttpCloseRow("0")
                }
            }
        //清空排麦
        fragment.requireView().findViewById<TextView>(R.id.tvQueueManageClear).setOnClickListener {
            // Uses the same endpoint as removing a single row, but passes "-1" where a user id
            // would go.
            sendHttpClearRow("-1")
        }
        //清空输入的id
        fragment.requireView().findViewById<ImageView>(R.id.imClearQueueManage)
            .setOnClickListener {
                fragment.requireView().findViewById<EditText>(R.id.edIdQueueManage).setText("")
            }
        //添加排麦
        fragment.requireView().findViewById<TextView>(R.id.tvAddQueueManage)
            .setOnClickListener {
                // Only an empty field is rejected; the text is sent as typed, so spaces or a
                // non-numeric id reach the server unchanged.
                if (fragment.requireView().findViewById<EditText>(R.id.edIdQueueManage).text.toString() != "") {
                    sendHttpAddRow(
                        fragment.requireView().findViewById<EditText>(R.id.edIdQueueManage).text.toString()
                    )
                } else {
                    ToastUtil.show("请填写用户id")
                }

            }
    }

    //排麦
    private fun sendHttpQueue(type: String) {
        // d is captured by both callbacks but is assigned only in also, after subscribe returns; a
        // callback that runs before that finds d null and skips the delete.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().rowwheat(fragment.roomId, type)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                    { result: HttpResult<Public> ->
                        LogUtil.I(result.toString())
                        // A status of 1 counts as success and shows nothing; any other status
                        // shows the server's text, and a null text prints as "null" because of the
                        // string concatenation.
                        if (result.status != 1) {
                            ToastUtil.show("" + result.text)
                        }
                        // delete() takes only this subscription out of cd and leaves the others
                        // running. The container stays usable for later adds.
                        d?.let { cd.delete(it) }
                    }
                ) { error: Throwable? ->
                    d?.let { cd.delete(it) }
                }.also { d = it }
        )
    }

    //允许、禁止排麦
    private fun sendHttpCloseRow(col_row: String) {
        // col_row comes only from the status label click, as "1" or "0", and follows the same
        // subscribe, toast and self-delete pattern as sendHttpQueue.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().closerow(fragment.roomId, col_row)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                    { result: HttpResult<Public> ->
                        LogUtil.I(result.toString())
                        if (result.status != 1) {
                            ToastUtil.show("" + result.text)
                        }
                        d?.let { cd.delete(it) }
                    }
                ) { error: Throwable? ->
                    d?.let { cd.delete(it) }
                }.also { d = it }
        )
    }

    //下麦
    private fun sendHttpClearRow(user_id: String) {
        // user_id is either a row's id from the manage adapter or "-1" from the clear-all button.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().closerowuser(fragment.roomId, user_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe({ result ->
                    LogUtil.I(result.toString())
                    if (result.status != 1) {
                        ToastUtil.show("" + result.text)
                    }
                    d?.let { cd.delete(it) }
                }
                ) {
                    // Errors are dropped without a toast; only this subscription is taken out of cd.
                    d?.let { cd.delete(it) }
                }.also { d = it }
        )
    }

    //添加上麦
    private fun sendHttpAddRow(user_id: String) {
        // user_id is the raw text from edIdQueueManage; the input field is not cleared after
        // sending, whether the request succeeds or fails.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().holdrow(fragment.roomId, user_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                    { result: HttpResult<Public> ->
                        LogUtil.I(result.toString())
                        if (result.status != 1) {
                            ToastUtil.show("" + result.text)
                        }
                        d?.let { cd.delete(it) }
                    }
                ) { error: Throwable? ->
                    d?.let { cd.delete(it) }
                }.also { d = it }
        )
    }

    /**
     * 上麦前排
     */
    private fun sendHttpTopRow(user_id: String) {
        // Called only from the manage adapter's second callback; as with the other requests, the
        // list shown is not changed until setQueueData runs again.
        var d: Disposable? = null
        cd.add(
            NetWorkManager.getApi().toprow(fragment.roomId, user_id)
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                    { result: HttpResult<Public> ->
                        LogUtil.I(result.toString())
                        if (result.status != 1) {
                            ToastUtil.show("" + result.text)
                        }
                        d?.let { cd.delete(it) }
                    }
                ) { error: Throwable? ->
                    d?.let { cd.delete(it) }
                }.also { d = it }
        )
    }


}
