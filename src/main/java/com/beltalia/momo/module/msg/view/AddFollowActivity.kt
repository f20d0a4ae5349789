/*
 * Lets the user search for other users by text, shows the results in a list, and follows or
 * unfollows them from that list. Each non-empty edit of the search box sends a search request and
 * replaces dataList with the returned results. The adapter calls back into this activity for row
 * taps and follow buttons. After a follow or unfollow reply arrives, the last search held in
 * searchWord runs again so the list shows the new state.
 */
package com.beltalia.momo.module.msg.view

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.OnlinePersonBean
import com.beltalia.momo.module.home.view.ActivityUserHome
import com.beltalia.momo.module.msg.adapter.AddFollowListAdapter
import com.rxjava.rxlife.life

class AddFollowActivity : BaseActivity(), AddFollowListAdapter.OnItemClickCallback{

    private val dataList: MutableList<OnlinePersonBean> = mutableListOf()
    /**
     * Holds the last non-empty search text, so followUser can repeat the same search after a
     * change.
     */
    private var searchWord = ""

    override fun bindLayout(): Int {
        return R.layout.activity_add_follow
    }

    override fun initWidgets() {
        setTitleBarText("添加关注")
        findViewById<RecyclerView>(R.id.add_follow_rv).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.add_follow_rv).adapter = AddFollowListAdapter(this,dataList)

    }

    override fun setListeners() {
        findViewById<EditText>(R.id.add_follow_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(content: Editable?) {
                content?.let{
                    // Cleared or empty text sends no request, so the previous results stay on
                    // screen.
                    if (content.isNotEmpty()) {
                        searchWord = content.toString()
                        searchUser(content.toString())
                    }
                }
            }

        })
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    override fun itemClick(userId: String) {
        startActivity(Intent(this, ActivityUserHome::class.java).putExtra("user_id", userId))
    }

    override fun followClick(user: OnlinePersonBean) {
        // This sends "1" and cancelFollowClick sends "0". The adapter gets no direct update; the
        // list is refreshed by the search that followUser runs again.
        followUser(user.user_id.toString(),"1")
    }

    override fun cancelFollowClick(user: OnlinePersonBean) {
        followUser(user.user_id.toString(),"0")
    }

    fun searchUser(searchWord: String) {
        NetWorkManager.getApi()
            .searchAll(searchWord,"")
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                if (it.status == 1) {
                    // A status of 1 replaces the whole list. Any other status leaves the list as
                    // it was and shows the server text.
                    dataList.clear()
                    dataList.addAll(it.result)
                    findViewById<RecyclerView>(R.id.add_follow_rv).adapter?.notifyDataSetChanged()
                } else ToastUtil.show(it.text)
            }, {
                ToastUtil.show(it.message)
            })

    }

    private fun followUser(userId: String, followType: String) {
        NetWorkManager.getApi()
            .followUser(userId,followType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .subscribe({
                LogUtil.I("")
                ToastUtil.show(it.text)
                // Refreshes the list by repeating the stored search, whatever the reply's status.
                searchUser(searchWord)
            },{
                ToastUtil.show(it.message)
            })
    }
}
