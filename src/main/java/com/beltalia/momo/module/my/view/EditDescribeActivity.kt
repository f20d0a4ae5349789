/*
 * Lets the user edit a set of description tags. Tags passed in the "tags" intent extra appear as
 * checked chips in flLike, and the full catalogue fetched by getTags appears in flSelect, with
 * tags of matching name pre-checked. Chip clicks in either row toggle membership in positionSet1
 * by tag_name, then redraw the rows from that set. Saving copies catalogue ids onto the selected
 * beans, joins them with "|", sends them through editUserProfile, and on success returns RESULT_OK
 * and finishes.
 */
package com.beltalia.momo.module.my.view

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.entity.GetTags
import com.beltalia.momo.entity.GetTags.DescTagsBean
import com.beltalia.momo.module.MainActivity
import com.rxjava.rxlife.life
import kotlinx.android.synthetic.main.activity_describe.*

class EditDescribeActivity : BaseActivity() {

    // Filled by setSelectFlowLayout with each catalogue bean and its lower chip, so a click on a
    // top chip can uncheck the matching lower chip.
    private var map = hashMapOf<DescTagsBean, CheckBox>()
    // Selection limit taken from the getTags reply in setView.
    private var descTagsMax = 0
    // Catalogue from the server; saveUserData takes each tag_id from it.
    private val list2 = mutableListOf<DescTagsBean>()
    // Current selection; membership is checked by tag_name through addOrRemove.
    private val positionSet1 = hashSetOf<DescTagsBean>()
    private var list: List<String>? = null

    override fun bindLayout(): Int {
        return R.layout.activity_describe
    }

    override fun loadData() {
        list = intent.getStringArrayListExtra("tags")
        // These beans carry only a tag_name and no tag_id until saveUserData copies one in.
        val list2 = list?.map { it->
            DescTagsBean().apply {
                tag_name = it
            }
        }
        if (null != list2) {
            setShow()
            setTopFlowLayout(list2)
            list2.forEach {
                positionSet1.add(it)
            }
        }
        // The skip button is hidden, so btOneLogen's save is the only button that leaves this
        // screen.
        tvSkip.visibility = View.GONE
        NetWorkManager.getApi().getTags()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ result ->
                LogUtil.I(result.toString())
                // Status 1 means success; any other status shows the server text.
                if (result.status == 1) {
                    setView(result.result)
                } else {
                    ToastUtil.show("" + result.text)
                }
            }) {
                ToastUtil.show(it.message)
            }
    }

    // Toggles by name rather than by object: if the set holds the intent bean "music", clicking
    // the catalogue bean "music" removes the intent bean instead of adding a second entry.
    private fun addOrRemove(item: DescTagsBean, positionSet: HashSet<DescTagsBean>) {
        val find = positionSet.find {
            it.tag_name == item.tag_name
        }
        if (null != find) {
            positionSet.remove(find)
        } else {
            positionSet.add(item)
        }
    }

    override fun setListeners() {
        click(btOneLogen,tvSkip)
    }
    override fun onWidgetsClick(v: View) {
        when(v.id) {
            btOneLogen.id ->{
                saveUserData()
            }
            tvSkip.id -> {
                startActivity(Intent(this, MainActivity::class.java))
            }
        }
    }

    // Example: the selection holds "a" from the intent with no id and "b" with id 7, and the
    // catalogue has a=3 and b=7; both get catalogue ids and the string becomes "3|7" or "7|3",
    // following HashSet iteration order. An empty selection sends "".
    private fun saveUserData() {
        val newMap = HashMap<DescTagsBean, DescTagsBean>()
        positionSet1.forEach {
            list2.forEach {it2 ->
                if (it.tag_name ==it2.tag_name) {
                    newMap[it] = it2
                }
            }
        }
        // A selected tag with no catalogue match keeps whatever tag_id it already had.
        val entrySet = newMap.entries
        entrySet.forEach {
            it.key.tag_id = it.value.tag_id
        }
        var str = ""
        positionSet1.forEach {
           // The first id gets no leading separator.
           if(str =="") str = "${it.tag_id}" else str += "|${it.tag_id}"
        }

        NetWorkManager.getApi().editUserProfile(descTags = str)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(this)
            .subscribe({ result ->
                if (result.status == 1) {
                    // Only status 1 closes the screen; any other status leaves it open with no
                    // message.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }) {
                ToastUtil.show(it.message)
            }
    }

    private fun setView(result: GetTags) {
        val tags = result.descTags
        tvMax.text = "最多选${result.descTagsMax}个"
        descTagsMax = result.descTagsMax
        // Pre-checks catalogue entries whose names arrived in the intent extra.
        tags.forEach {
            list?.forEach { it2 ->
                if (it.tag_name ==it2) {
                    it.isSelected = true
                }
            }
        }
        list2.clear()
        list2.addAll(tags)
        setSelectFlowLayout(tags)
    }

    private fun setTopFlowLayout(list: List<DescTagsBean>) {
        LikeView.visibility = View.VISIBLE
        flLike.removeAllViews()
        list.indices.forEach {position->
            val tv: CheckBox = LayoutInflater.from(this@EditDescribeActivity).inflate(R.layout.item_search_hot2, flLike, false) as CheckBox
            tv.isChecked = true
            val item = list[position]
            tv.text = item.tag_name
            tv.setOnClickListener {
                // A click here always removes the tag, because every top chip is already in the
                // set.
                map[item]?.isChecked = false
                addOrRemove(item,positionSet1)
                // Resets every catalogue isSelected flag from the set so the lower row redraws in
                // step with it.
                val list1 = ArrayList(positionSet1)
                list2.forEach {
                    it.isSelected = false
                }
                list2.forEach {it2 ->
                    list1.forEach {
                        if (it2.tag_name ==it.tag_name) {
                            it2.isSelected = true
                        }
                    }
                }
                // The top row is rebuilt from the set, replacing the list this call received.
                setTopFlowLayout(list1)
                setSelectFlowLayout(list2)
                if (positionSet1.isEmpty()) {
                    setHide()
                }
            }
            flLike.addView(tv)
        }
    }

    private fun setSelectFlowLayout(list:List<DescTagsBean>) {
        flSelect.removeAllViews()
        for (i in list.indices) {
            val tv: CheckBox = LayoutInflater.from(this@EditDescribeActivity).inflate(R.layout.item_search_hot, flSelect, false) as CheckBox
            // The checked state comes from the bean's isSelected flag.
            if(list[i].isSelected){
                tv.isChecked = true
            }
            val data = list[i]
            tv.text = data.tag_name
            map[data] = tv
            tv.setOnClickListener {
                val list1 = ArrayList(positionSet1)
                // at the limit, only already chosen tags may be toggled
                if(positionSet1.size >= descTagsMax ) {
                    val find = list1.find {
                        it.tag_name == data.tag_name
                    }
                    if(null == find) {
                        // The CheckBox has already toggled itself before the listener runs, so
                        // this reverts it. With a limit of 3 and 3 tags chosen, a fourth tag stays
                        // unchecked.
                        tv.isChecked = false
                        return@setOnClickListener
                    }
                }
                addOrRemove(data,positionSet1)
                if (positionSet1.isEmpty()) {
                    setHide()
                } else {
                    setShow()
                    // Only the top row is redrawn; the clicked lower chip already shows its new
                    // state.
                    val list2 = ArrayList(positionSet1)
                    setTopFlowLayout(list2)
                }

            }
            flSelect.addView(tv)
        }
    }

    // Shows the top row and gives the save button its button_true background.
    private fun setShow() {
        LikeView.visibility = View.VISIBLE
        llMiaoShu.setBackgroundResource(0)
        btOneLogen.setBackgroundResource(R.drawable.button_true)
    }

    // Hides the top row and switches to the button_false and miaoshu_back backgrounds.
    private fun setHide() {
        LikeView.visibility = View.GONE
        llMiaoShu.setBackgroundResource(R.drawable.miaoshu_back)
        btOneLogen.setBackgroundResource(R.drawable.button_false)
    }
}
