/*
 * Fetches a list of meeting tags, shows them as checkboxes in one flow layout, mirrors the picks
 * in a second flow layout, and submits the picked ids. loadData passes the server result to
 * setView, which fills the available list through setFlowLayout. Each tap updates positionSet1,
 * which feeds both the selected-tags strip and the id string built in sendHttp. map links each tag
 * to its checkbox in the available list, so a tap in the selected strip can uncheck it there.
 * setShow and setHide switch the strip and the submit button look between the empty and non-empty
 * states.
 */
package com.beltalia.momo.module.login

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.FlowLayout
import com.beltalia.momo.entity.GetTags
import com.beltalia.momo.entity.Public
import com.beltalia.momo.module.MainActivity
import com.rxjava.rxlife.life

class ActivityHelp : BaseActivity() {
    /**
     * Copied from the server reply in setView.
     */
    private var meetTagsMax = 0
    /**
     * Membership relies on MeetTagsBean's equals and hashCode, and HashSet iteration order, not
     * tap order, drives both the strip and the submitted id string.
     */
    private val positionSet1 = HashSet<GetTags.MeetTagsBean>()            //已选标签
    /**
     * Filled only while building the available list (index "1"), so a removal from the selected
     * strip can reach the original box.
     */
    private var map = HashMap<GetTags.MeetTagsBean, CheckBox>()           //标签对应的CheckBox

    override fun bindLayout(): Int {
        return R.layout.activity_help
    }

    override fun loadData() {
        // Status 1 means success and its result builds the tag list, while any other status shows
        // the server text. Transport errors are only logged. The subscription is bound to this
        // activity through rxlife's life().
        NetWorkManager.api.getTags()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    setView(it.result)
                } else {
                    ToastUtil.show(it.text.toString())
                }
            }, {
                LogUtil.I(it.toString())
            })
    }


    /**
     * Toggles membership, so a second tap on the same tag removes it.
     */
    private fun addOrRemove(item: GetTags.MeetTagsBean, positionSet: HashSet<GetTags.MeetTagsBean>) {
        if (positionSet.contains(item)) {
            positionSet.remove(item)
        } else {
            positionSet.add(item)
        }
    }

    override fun setListeners() {
        click(
            findViewById<Button>(R.id.btOneLogen),
            findViewById<TextView>(R.id.tvSkip)
        )
    }

    override fun onWidgetsClick(v: View) {
        val vId = v.id
        when {
            vId == findViewById<Button>(R.id.btOneLogen).id -> {
                sendHttp()
            }
            vId == findViewById<TextView>(R.id.tvSkip).id -> {
                // Skip opens MainActivity without finish(), so this screen stays beneath it.
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }

    private fun sendHttp() {

        // Joins tag ids with "|" in set iteration order, so ids 3 and 7 give "3|7". With nothing
        // selected the empty string is sent.
        var tagsId = ""
        for (item in positionSet1) {
            if (tagsId == "") {
                tagsId = item.tag_id.toString()
            } else {
                tagsId += "|" + item.tag_id.toString()
            }
        }
        NetWorkManager.api.meetTags(tagsId)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    // On success this screen closes before MainActivity starts.
                    finish()
                    startActivity(Intent(this, MainActivity::class.java))
                } else {
                    ToastUtil.show(it.text.toString())
                }
            }, {
                LogUtil.I(it.toString())
            })
    }


    private fun setView(result: GetTags) {
        val tags = result.meetTags
        findViewById<TextView>(R.id.tvMax).text = "最多选" + result.meetTagsMax + "个"
        meetTagsMax = result.meetTagsMax
        val fl = findViewById<FlowLayout>(R.id.flSelect)
        setFlowLayout(fl, tags, "1")
    }

    //index 为 "1" 时填充可选标签，为 "0" 时填充已选标签
    private fun setFlowLayout(fl: FlowLayout, list: List<GetTags.MeetTagsBean>, index: String) {
        // Cleared first because the selected strip is rebuilt from scratch after every change.
        fl.removeAllViews()
        for (i in list.indices) {
            val cb: CheckBox
            cb = if (index == "1") {
                LayoutInflater.from(this).inflate(R.layout.item_search_hot, fl, false) as CheckBox
            } else {
                LayoutInflater.from(this).inflate(R.layout.item_search_hot2, fl, false) as CheckBox
            }
            val text: GetTags.MeetTagsBean = list[i]
            cb.text = text.tag_name
            if (index == "1") {
                map[text] = cb
            }
            cb.setOnClickListener {
                if (index == "1") {
                    // A new tag is added only while fewer than 8 are selected, and a selected tag
                    // can always be removed. When the cap blocks a tap, the box that Android has
                    // just toggled is set back to unchecked.
                    if (positionSet1.contains(text) || positionSet1.size != 8) {
                        addOrRemove(text, positionSet1)
                        if (positionSet1.isEmpty()) {
                            setHide()
                        } else {
                            setShow()
                            // The strip is rebuilt from a list copy of the current set.
                            val listLike = ArrayList(positionSet1)
                            val flLike = findViewById<FlowLayout>(R.id.flLike)
                            setFlowLayout(flLike, listLike, "0")
                        }
                    } else {
                        cb.isChecked = false
                    }
                } else if (index == "0") {
                    // Removing a tag here unchecks its box in the available list, then redraws the
                    // strip without it.
                    map[text]?.isChecked = false
                    addOrRemove(text, positionSet1)
                    val listLike = ArrayList(positionSet1)
                    val flLike = findViewById<FlowLayout>(R.id.flLike)
                    setFlowLayout(flLike, listLike, "0")
                    if (positionSet1.isEmpty()) {
                        setHide()
                    }
                }
            }
            fl.addView(cb)
        }
    }

    private fun setShow() {
        val ll1 = findViewById<FrameLayout>(R.id.LikeView)
        ll1.visibility = View.VISIBLE

        val ll = findViewById<FrameLayout>(R.id.llMiaoShu)
        // Resource 0 clears the background while tags are shown.
        ll.setBackgroundResource(0)

        val bt = findViewById<Button>(R.id.btOneLogen)
        bt.setBackgroundResource(R.drawable.button_true)
    }

    private fun setHide() {
        val ll1 = findViewById<FrameLayout>(R.id.LikeView)
        ll1.visibility = View.GONE

        val ll = findViewById<FrameLayout>(R.id.llMiaoShu)
        ll.setBackgroundResource(R.drawable.miaoshu_back)

        val bt = findViewById<Button>(R.id.btOneLogen)
        bt.setBackgroundResource(R.drawable.button_false)
    }
}
