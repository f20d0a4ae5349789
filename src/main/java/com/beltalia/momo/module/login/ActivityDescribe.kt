/*
 * Lets the user pick descriptive tags from a server-provided list and mirrors the picks in a
 * second row, where tapping one removes it. positionSet1 holds the chosen tags, and map links each
 * server tag to its checkbox so removals from the chosen row can uncheck it. With a "tags" extra,
 * the screen edits an existing profile: it seeds the picks by name, hides skip, saves through
 * editUserProfile and finishes with RESULT_OK. Without the extra, it submits through descTags and
 * opens ActivityHelp. Both paths send tag ids joined by "|".
 */
package com.beltalia.momo.module.login

import android.app.Activity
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
import com.beltalia.momo.module.MainActivity
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer

class ActivityDescribe : BaseActivity() {

    /**
     * Chosen tags, always looked up by tag_name rather than by the set's own equality, because
     * beans built from the extra and beans from the server are separate objects.
     */
    private val positionSet1 = HashSet<GetTags.DescTagsBean>()
    /**
     * Filled only when the selectable row (type "1") is built.
     */
    private var map = HashMap<GetTags.DescTagsBean, CheckBox>()
    /**
     * Stays 0 until getTags succeeds, and setView replaces it with the server's limit.
     */
    private var descTagsMax: Int = 0
    /**
     * Tag names from the extra, used by setView to pre-check matching server tags.
     */
    private var list: ArrayList<String>? = null
    override fun bindLayout(): Int {
        return R.layout.activity_describe
    }

    override fun loadData() {
        var backData: List<GetTags.DescTagsBean>? = null
        if (intent.hasExtra("tags")) {
            list = intent.getStringArrayListExtra("tags")
            // These beans carry only tag_name and get their tag_id when setView swaps in the
            // matching server beans.
            backData = list?.map {
                GetTags.DescTagsBean().apply {
                    this.tag_name = it
                }
            }
            if (backData != null) {
                setShow()
                val fl = findViewById<FlowLayout>(R.id.flLike)
                setFlowLayout(fl, backData, "0")

                for (b in backData) {
                    positionSet1.add(b)
                }
            }

            val viewById = findViewById<TextView>(R.id.tvSkip)

            viewById.visibility = View.GONE


        }
        // Runs in both modes, and only status 1 builds the selectable tags.
        NetWorkManager.getApi().getTags().compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe(Consumer {
                LogUtil.I(it.toString())
                when (it.status) {
                    1 -> {
                            setView(it.result)
                    }
                    else -> {
                            ToastUtil.show(""+it.text)
                    }
                }
            }, Consumer {
                ToastUtil.show(it.message)
            }
            )
    }


    /**
     * Toggles by name: if the set holds "a", passing "a" removes it and passing "b" adds "b".
     */
    private fun addOrRemove(item: GetTags.DescTagsBean, positionSet: HashSet<GetTags.DescTagsBean>) {
        val data = positionSet.find { item.tag_name == it.tag_name }
        if (data != null) {
            positionSet.remove(data)
        } else {
            positionSet.add(item)
        }
    }

    override fun setListeners() {
        var views = arrayOf(findViewById<Button>(R.id.btOneLogen),findViewById<TextView>(R.id.tvSkip))
        click(*views)
    }

    override fun onWidgetsClick(v: View) {
        when (v.id) {
            // Ids are compared against freshly looked-up views, and the presence of the extra
            // picks between saving the profile and first-time submission.
            findViewById<Button>(R.id.btOneLogen).id -> {
                if (intent.hasExtra("tags")) {
                    saveUserData()
                }else{
                    sendHttp()
                }
            }
            findViewById<TextView>(R.id.tvSkip).id -> {
                    startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }


    private fun sendHttp() {

        var str = ""

        // Joins ids in set order, which a HashSet leaves undefined; ids 3 and 7 give "3|7" or
        // "7|3", and an empty set sends "".
        for (s in positionSet1) {
            if (str == "") {
                str = s.tag_id.toString()
            } else {
                str += "|" + s.tag_id.toString()
            }
        }

        NetWorkManager.getApi().descTags(str).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe(
                Consumer {
                    LogUtil.I(it.toString())
                    when (it.status) {
                        1 -> {
                            startActivity(Intent(this, ActivityHelp::class.java))
                        }
                        else -> {
                                ToastUtil.show(""+it.text)
                        }
                    }
                })
    }

    private fun saveUserData() {
        var str = ""
        for (s in positionSet1) {
            str = if (str == "") {
                s.tag_id.toString()
            } else {
                str + "|" + s.tag_id.toString()
            }
        }
        // Only descTags is passed; the others keep the Api defaults, which leave them unchanged.
        NetWorkManager.getApi().editUserProfile(descTags = str).compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this).subscribe(Consumer {
                // Any other status leaves the screen open with no message.
                if (it.status == 1) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            },Consumer {
                ToastUtil.show(it.message)
            })
    }

    private fun setView(backData: GetTags) {
        val comp = backData.descTags
        val viewById = findViewById<TextView>(R.id.tvMax)
        viewById.text = "最多选" + backData.descTagsMax +"个"

        descTagsMax = backData.descTagsMax
        // isSelected is only a marker here, and setFlowLayout turns it into a checked box and
        // clears it.
        for (b in comp) {
            list?.let {
                it.forEach {

                    if (b.tag_name == it) {
                        b.isSelected = true
                    }
                }
            }
        }
        val fl = findViewById<FlowLayout>(R.id.flSelect)
        setFlowLayout(fl, comp, "1")
        // Chosen tags seeded from the extra are swapped for the matching server beans.
        for (b in comp) {
            positionSet1.find { it.tag_name == b.tag_name }?.let {
                positionSet1.remove(it)
                positionSet1.add(b)
            }
        }

    }

    /**
     * Rebuilds every child of fl. Type "1" is the selectable row (flSelect) and type "0" is the
     * chosen row (flLike), which differ in item layout and click behavior.
     */
    private fun setFlowLayout(fl: FlowLayout, list: List<GetTags.DescTagsBean>, type: String) {
        fl.removeAllViews()
        for (i in list.indices) {

            val childView: CheckBox = if (type == "1") {
                LayoutInflater.from(this).inflate(R.layout.item_search_hot, fl, false) as CheckBox

            } else {
                LayoutInflater.from(this).inflate(R.layout.item_search_hot2, fl, false) as CheckBox

            }

            // Clearing the flag makes pre-selection one-shot, so later rebuilds of the same list
            // do not re-check boxes.
            if (list[i].isSelected){
                childView.isChecked = true
                list[i].isSelected = false
            }
            val data = list[i]
            //给child view 赋值

            childView.text = data.tag_name
            if (type == "1") {
                map[data] = childView
            }
            //给childView设置事件监听
            childView.setOnClickListener {

                if (type == "1") {
                    // At descTagsMax tags a new one is refused and its box is reverted, while removing a tag
                    // always works.
                    if (positionSet1.none { it.tag_name == data.tag_name } && positionSet1.size >= descTagsMax) {
                        childView.isChecked = false
                        return@setOnClickListener
                    }
                    addOrRemove(data, positionSet1)
                    if (positionSet1.isEmpty()) {
                        setHide()
                    } else {
                        setShow()
                        // Any change to the chosen row redraws it from the current set.
                        setFlowLayout(findViewById<FlowLayout>(R.id.flLike), positionSet1.toList(), "0")
                    }

                } else if (type == "0") {

                    // Tapping a chosen tag removes it, because it is always in the set, and
                    // unchecks its box in the selectable row.
                    map.entries.find { it.key.tag_name == data.tag_name }?.value?.isChecked = false

                    addOrRemove(data, positionSet1)

                    setFlowLayout(findViewById<FlowLayout>(R.id.flLike), positionSet1.toList(), "0")
                    if (positionSet1.isEmpty()) {
                        setHide()
                    }

                }
            }
            //添加item view到容器
            fl.addView(childView)

        }
    }

    /**
     * Shows the chosen row, drops the placeholder background and gives the confirm button its
     * active drawable, and setHide below reverses all three.
     */
    private fun setShow()
    {
        val llMiaoShu = findViewById<FrameLayout>(R.id.llMiaoShu)
        findViewById<FrameLayout>(R.id.LikeView).visibility = View.VISIBLE
        llMiaoShu.setBackgroundResource(0)
        val btOneLogen = findViewById<Button>(R.id.btOneLogen)
        btOneLogen.setBackgroundResource(R.drawable.button_true)
    }

    private fun setHide()
    {
        val llMiaoShu = findViewById<FrameLayout>(R.id.llMiaoShu)
        findViewById<FrameLayout>(R.id.LikeView).visibility = View.GONE
        llMiaoShu.setBackgroundResource(R.drawable.miaoshu_back)
        val btOneLogen = findViewById<Button>(R.id.btOneLogen)
        btOneLogen.setBackgroundResource(R.drawable.button_false)
    }
}
