/*
 * Builds and runs a bottom-anchored dialog for reporting a user. It shows the user's name, loads
 * report categories from the server into a three-column grid, and lets the reporter pick a
 * category or the separate ll_type4 option, type text and attach up to three images. It then posts
 * the report. ReportDialog must run first, because it inflates dialogView and creates
 * mGridAdapter, and every other method uses both. The listeners and helpers share typeList,
 * imageList, type and isChek. Picked image paths are handed back through setImage, which replaces
 * imageList and redraws the image slots.
 */
package com.beltalia.momo.module.msg.im.ui

import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.ReportTypeBean
import com.beltalia.momo.module.chatroom.adapter.GridAdapter
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer

class ChatReportDialog(var context: FragmentActivity) {
    lateinit var mGridAdapter: GridAdapter
    lateinit var dialogView: View
    /**
     * Report categories filled by getReportTypes and passed to GridAdapter; an entry with isSelect
     * 1 is drawn as the chosen one.
     */
    var typeList: MutableList<ReportTypeBean> = ArrayList()
    /**
     * Local image paths, from zero to three entries; its size alone decides the slot layout in
     * changeImage, and submit joins it into the path argument.
     */
    var imageList: MutableList<String> = ArrayList()

    /**
     * Category value sent by submit: the first loaded category's type, the string of a tapped grid
     * item, or "0" after tapping ll_type4.
     */
    var type = ""
    var content = ""  //举报内容
    /**
     * True while the ll_type4 option is chosen; changeType reads it to pick the iv_type4 drawable
     * and to decide whether grid selections are cleared.
     */
    var isChek = false
    var userId = ""
    var type_id = ""
    var userName = ""

    /**
     * Nothing past DialogTools.show runs when it returns null. Both lists are cleared so a reused
     * instance starts empty.
     */
    fun ReportDialog(type_id: String, userId: String, userName: String) {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_report, null)
        val dialog = DialogTools.show(context, dialogView)
        if (dialog != null) {
            typeList.clear()
            imageList.clear()
            dialog.setCancelable(true)
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            //举报分类
            mGridAdapter = GridAdapter(typeList)
            dialogView.findViewById<RecyclerView>(R.id.rc_view).layoutManager =
                GridLayoutManager(context, 3)
            dialogView.findViewById<RecyclerView>(R.id.rc_view).adapter = mGridAdapter
            this.userId = userId
            this.type_id = type_id
            this.userName = userName

            dialogView.findViewById<TextView>(R.id.tv_name).text = userName

            // getReportTypes fills the grid later, asynchronously; changeImage with the empty list
            // shows only the add slot; initClick must follow the adapter's creation because it
            // registers on mGridAdapter.
            getReportTypes()
            changeImage()
            initClick(dialog)
        }
    }

    fun initClick(dialog: Dialog) {
        mGridAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(view: View, s: String?) {
                type = s!!
                // Clearing isChek makes changeType put iv_type4 back to its unselected drawable.
                isChek = false

                changeType()
            }
        })
        dialogView.findViewById<LinearLayout>(R.id.ll_type4)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // changeType does not read type, so setting type after it gives the same
                    // result; here it also resets isSelect on every grid item.
                    isChek = true
                    changeType()

                    type = "0"
                }

            })
        dialogView.findViewById<ImageView>(R.id.iv_1).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Each slot removes its image only when it holds the last one; otherwise it opens
                // the picker. Example: with two images, tapping iv_2 removes index 1, while
                // tapping iv_1 opens the picker.
                if(imageList.size == 1){
                    imageList.removeAt(0)
                    changeImage()
                }else{
                    selectPic()
                }
            }

        })
        dialogView.findViewById<ImageView>(R.id.iv_2).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(imageList.size == 2 ){
                    imageList.removeAt(1)
                    changeImage()
                }else{
                    selectPic()
                }
            }

        })
        dialogView.findViewById<ImageView>(R.id.iv_3).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(imageList.size == 3 ){
                    imageList.removeAt(2)
                    changeImage()
                }else{
                    selectPic()
                }
            }
        })
        // The request is started and the dialog dismissed at once; the response is reported by
        // toast through the subscription bound to context.
        dialogView.findViewById<TextView>(R.id.bt_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                submit()

                dialog.dismiss()
            }

        })

    }

    public fun setImage(pathList : List<String>){
        // The whole list is replaced, not appended to.
        imageList.clear()
        imageList.addAll(pathList)
        changeImage()
    }
    private fun selectPic(){
        // Asks SelectPicUtils for up to three pictures under request code 1001.
        SelectPicUtils.selectPic(
            context,
            3,
            requestCode = 1001
        )
    }
    private fun changeType() {
        if (isChek) {
            // Resets every category to unselected before notifying the adapter.
            for (i in 0 until typeList.size) {
                typeList[i].isSelect = 0
            }
            mGridAdapter.notifyDataSetChanged()

            dialogView.findViewById<ImageView>(R.id.iv_type4)
                .setImageResource(R.drawable.chat_room_report_select)
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_type4)
                .setImageResource(R.drawable.shape_50r_grayf3_bg)
        }
    }

    //types
    private fun getReportTypes() {
        val observable = NetWorkManager.getApi().getReportType()
            .compose(SchedulerProvider.getInstance().applySchedulers())
        observable.life(context).subscribe(object : Consumer<HttpResult<List<ReportTypeBean>>> {
            override fun accept(t: HttpResult<List<ReportTypeBean>>?) {
                LogUtil.I(t.toString())

                // Status 1 means success. The first category is preselected and its type copied,
                // so a report sent without tapping the grid still carries a category. Example: if
                // the first entry's type is 5, type becomes "5".
                if (t?.status == 1) {
                    typeList.addAll(t!!.result)
                    typeList[0].isSelect = 1
                    type = typeList[0].type.toString()
                    mGridAdapter.notifyDataSetChanged()
                } else {
                    // On any other status, the server's text is shown.
                    ToastUtil.show("" + t!!.text)
                }
            }

        }, object : Consumer<Throwable> {
            // Network errors are shown to the user.
            override fun accept(t: Throwable?) {
                ToastUtil.show("" + (t?.message ?: t))
            }
        })

    }

    public fun changeImage(){
        // Scale types are reset on each call because the empty-list branch switches iv_1 to
        // FIT_XY.
        dialogView.findViewById<ImageView>(R.id.iv_1).scaleType = ImageView.ScaleType.CENTER_CROP
        dialogView.findViewById<ImageView>(R.id.iv_2).scaleType = ImageView.ScaleType.CENTER_CROP
        dialogView.findViewById<ImageView>(R.id.iv_3).scaleType = ImageView.ScaleType.CENTER_CROP

        // Filled slots show images, the next slot shows the add drawable, and later slots are
        // INVISIBLE, so they still keep their space. Example: with one image, iv_1 shows it, iv_2
        // shows add, and iv_3 is hidden.
        if(imageList.size == 0){
            dialogView.findViewById<ImageView>(R.id.iv_1).scaleType = ImageView.ScaleType.FIT_XY
            dialogView.findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.chat_room_report_add_to)
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.INVISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.INVISIBLE

        }else if(imageList.size == 1){
            FreeImageLoader.getInstance().displayCircula(context,dialogView.findViewById<ImageView>(R.id.iv_1),imageList.get(0))
            dialogView.findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.chat_room_report_add_to)

            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.INVISIBLE

        }else if(imageList.size == 2){
            // Visibility is set again because an earlier call may have hidden these slots.
            dialogView.findViewById<ImageView>(R.id.iv_1).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.INVISIBLE
            FreeImageLoader.getInstance().displayCircula(context,dialogView.findViewById<ImageView>(R.id.iv_1),imageList.get(0))
            FreeImageLoader.getInstance().displayCircula(context,dialogView.findViewById<ImageView>(R.id.iv_2),imageList.get(1))
            dialogView.findViewById<ImageView>(R.id.iv_3).setImageResource(R.drawable.chat_room_report_add_to)
        }else if(imageList.size == 3){
            // With three images there is no add slot, so a tap on any slot removes or picks
            // through the rules in initClick.
            dialogView.findViewById<ImageView>(R.id.iv_1).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.VISIBLE
            FreeImageLoader.getInstance().displayCircula(context,dialogView.findViewById<ImageView>(R.id.iv_1),imageList.get(0))
            FreeImageLoader.getInstance().displayCircula(context,dialogView.findViewById<ImageView>(R.id.iv_2),imageList.get(1))
            FreeImageLoader.getInstance().displayCircula(context,dialogView.findViewById<ImageView>(R.id.iv_3),imageList.get(2))
        }
    }

    private fun submit() {
        var report = dialogView.findViewById<EditText>(R.id.et_report)
        content = report.text.toString()

        // Paths are joined with a trailing comma: ["a", "b"] becomes "a,b,", and an empty list
        // gives "".
        var path = ""
        for (i in 0 until imageList.size) {
            path += imageList.get(i) + ","
        }

        // Sends the user id, chosen category, text, joined paths, type_id and an empty final
        // argument.
        val observable = NetWorkManager.getApi()
            .report(userId, type, content, path, type_id, "")
            .compose(SchedulerProvider.getInstance().applySchedulers())
        observable.life(context).subscribe(object :
            Consumer<HttpResult<Any>> {
            override fun accept(t: HttpResult<Any>?) {
                LogUtil.I(t.toString())

                // Both branches show the server's text, so success and refusal differ only in the
                // message returned.
                if (t?.status == 1) {
                    ToastUtil.show("" + t!!.text)
                } else {
                    ToastUtil.show("" + t!!.text)
                }
            }

        }, object : Consumer<Throwable> {
            // Failures are shown to the user.
            override fun accept(t: Throwable?) {
                ToastUtil.show("" + (t?.message ?: t))
            }
        })
    }

}
