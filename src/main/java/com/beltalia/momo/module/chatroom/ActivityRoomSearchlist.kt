/*
 * Runs a platform-wide user search from the text box and sends a tapped result to either the
 * room's manager endpoint or its host endpoint. The launch intent supplies room_id, userType and
 * type. type goes to the adapter and also decides, in itemOnClick2, whether setManager or setHost
 * is called. Every edit of et_search stores the text in searchWord and calls getData, which
 * replaces personList and refreshes the adapter. After a successful manager or host change, the
 * same search runs again so the results show the update.
 */
package com.beltalia.momo.module.chatroom

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.OnlinePersonBean
import com.beltalia.momo.module.chatroom.adapter.AdapterOnlinePerson
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_room_search_list.*

class ActivityRoomSearchlist : BaseActivity(), AdapterOnlinePerson.ItemClickCallback {

    private val personList: MutableList<OnlinePersonBean> = arrayListOf()
    var room_id: String = ""
    // Only ever 1 here: no code in this class increments it, and searchAll gets an empty page
    // argument, so each successful response replaces the whole list.
    var page: Int = 1
    var type = "0"
    var searchWord = ""
    var userType = ""


    override fun initData() {
        super.initData()

        // All three extras are read into non-null Strings, so the launching screen must supply
        // type, room_id and userType.
        type = intent.getStringExtra("type")
        room_id = intent.getStringExtra("room_id")
        userType = intent.getStringExtra("userType")
        setTitleBarText("全平台搜索")
        setTitleBarVisibility(View.VISIBLE)
        setTitleBarLeftClick {
            finish()
        }

        rc_view.layoutManager = LinearLayoutManager(this)
        // userType and type are passed through to the adapter along with the list it displays.
        rc_view.adapter = AdapterOnlinePerson(personList, this, userType, type)
        et_search.addTextChangedListener(object : TextWatcher {
            // Fires on every change, including deleting down to an empty box, so each keystroke
            // sends its own searchAll request with the current text.
            override fun afterTextChanged(s: Editable?) {
                searchWord = s.toString()
                getData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }

    fun getData() {
        NetWorkManager.getApi().searchAll(searchWord, "").compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ data ->
                if (data.status == 1) {
                    if (page == 1) {
                        personList.clear()
                        personList.addAll(data.result)
                    } else {
                        personList.addAll(data.result)
                    }
                    rc_view.adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(data.text)
                }
            }, {
                // On a failed request the old results are cleared rather than left showing under a
                // new search term.
                personList.clear();
                rc_view.adapter?.notifyDataSetChanged()
                ToastUtil.show(it.message)
            })
    }

    override fun itemOnClick2(position: Int) {
        var id = personList.get(position).user_id
        // Results without a user_id are ignored; tapping them sends nothing.
        id?.let {
            // A type of "0" routes to setManager; any other value routes to setHost.
            if (type == "0") {
                setManager(it!!)
            } else {
                setHost(it!!)
            }
        }
    }


    fun setManager(userId: Int) {
        // changeType is sent as the operation code and also picks the toast: "0" shows the first
        // message, any other value the second.
        NetWorkManager.getApi().setManager(room_id, "$userId", changeType).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ data ->
                if (data.status == 1) {
                    if (changeType == "0") {
                        ToastUtil.show("添加成功")
                    } else {
                        ToastUtil.show("删除成功")
                    }
                    // Re-running the search with the unchanged searchWord refreshes the list once
                    // the server accepts the change; a failure leaves the list as it is.
                    page = 1
                    getData()
                } else {
                    ToastUtil.show(data.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }

    // Shared by setManager and setHost; no code in this class reassigns it from "0".
    var changeType = "0"

    fun setHost(userId: Int) {
        // Follows the same flow as setManager, but calls the setHost endpoint.
        NetWorkManager.getApi().setHost(room_id, "$userId", changeType).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ data ->
                if (data.status == 1) {
                    if (changeType == "0") {
                        ToastUtil.show("添加成功")
                    } else {
                        ToastUtil.show("删除成功")
                    }
                    page = 1
                    getData()
                } else {
                    ToastUtil.show(data.text)
                }
            }, {
                ToastUtil.show(it.message)
            })
    }

    override fun bindLayout(): Int {
        return R.layout.activity_room_search_list
    }

    override fun useTitleBar(): Boolean {
        return true
    }
}
