/*
 * Lists guilds and lets the user search them and apply to join one. On start, getData loads the
 * full list. Each edit of the search field stores the text in searchWord and calls searchData,
 * which replaces the rows with matching guilds. Tapping a row sends a join request for that row's
 * guild_id. MyTradeUniAdapter holds the same dataList object, so each reply clears and refills it
 * in place and then notifies the adapter.
 */
package com.beltalia.momo.module.my.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.MyTradeBeanList
import com.beltalia.momo.module.my.adapter.MyTradeUniAdapter
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import java.util.ArrayList

class ActivityMyTradeUni : BaseActivity() {
    /**
     * Shared by reference with the adapter. It is changed in place and never reassigned, so the
     * adapter sees each update.
     */
    var dataList: MutableList<MyTradeBeanList> = ArrayList<MyTradeBeanList>()
    private var searchWord: String = ""
    override fun initData() {

        setTitleBarVisibility(View.VISIBLE)
        setTitleBarText("我的工会")
        setTitleBarLeftClick { finish() }
        findViewById<RecyclerView>(R.id.rc_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rc_view).adapter = MyTradeUniAdapter(dataList,
            object : MyTradeUniAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // position indexes dataList as the last load or search left it.
                    joinData(dataList[position].guild_id.toString())
                }
            })

        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Each edit, including clearing the field, sends a search; only the response for
                // the current text fills the list.
                searchWord = s.toString()
                searchData()
            }
        })
        getData()
    }

    override fun bindLayout(): Int {
        return R.layout.activiyt_tradeuni_list
    }

    override fun useTitleBar(): Boolean {
        return true
    }

    fun getData() {
        NetWorkManager.getApi().getTradeUni()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                // On a status other than 1, the server text is toasted and the rows stay as they
                // were.
                if (it.getStatus() == 1) {
                    dataList.clear()
                    dataList.addAll(it.getResult().list)
                    // When isJoin is 1, the search bar is hidden. Nothing on this screen shows it
                    // again.
                    if (it.getResult().isJoin == 1) {
                        findViewById<RelativeLayout>(R.id.rl_search).visibility = View.GONE
                    }
                    findViewById<RecyclerView>(R.id.rc_view).adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(it.getText())
                }

            }, Consumer {
                ToastUtil.show(it.message)
            })
    }

    fun searchData() {
        // Captures the word sent with this request, so the reply can be checked against the
        // current text.
        val word = searchWord
        NetWorkManager.getApi().searchTradeUni(word)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                // Drops replies to outdated words. For example, typing "ab" sends "a", then "ab".
                // If the "a" reply arrives last, searchWord is "ab" and that reply is ignored. The
                // error callback has no such check, so a failed older search still toasts.
                if (word != searchWord) return@Consumer
                if (it.getStatus() == 1) {
                    dataList.clear()
                    dataList.addAll(it.getResult())
                    findViewById<RecyclerView>(R.id.rc_view).adapter?.notifyDataSetChanged()
                } else {
                    ToastUtil.show(it.getText())
                }

            }, Consumer {
                ToastUtil.show(it.message)
            })
    }


    fun joinData(guild_id: String) {
        NetWorkManager.getApi().joinTradeUni(guild_id)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe(Consumer {
                // Success only shows a toast. The list is not reloaded after applying.
                if (it.getStatus() == 1) {
                    ToastUtil.show("申请成功")
                } else {
                    ToastUtil.show(it.getText())
                }

            }, Consumer {
                ToastUtil.show(it.message)
            })
    }
}
