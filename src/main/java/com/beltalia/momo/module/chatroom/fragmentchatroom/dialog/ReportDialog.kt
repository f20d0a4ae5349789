/*
 * Builds and runs a bottom-sheet dialog for reporting a user: the report categories are fetched
 * from the server, shown in a three-column grid, and the dialog is only shown once that fetch
 * succeeds. Up to three evidence images are tracked as relative paths that the host activity or
 * fragment feeds back through picCompress, uploadPic and setImage after the picker returns. The
 * ReportDialog method must run before anything else, because it inflates dialogView and creates
 * mGridAdapter, which every other method uses. submit checks the type, text and images in that
 * order before sending one report request, and closes the dialog when the server returns status 1.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.app.Dialog
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity
import com.beltalia.momo.common.base.BaseFragment
import com.beltalia.momo.common.base.HttpResult
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.UpLoadUtil
import com.beltalia.momo.common.http.UploadListener
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.dialog.DialogTools
import com.beltalia.momo.entity.ReportTypeBean
import com.beltalia.momo.entity.UpdateImage
import com.beltalia.momo.module.chatroom.adapter.GridAdapter
import com.rxjava.rxlife.life
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.android.synthetic.main.dialog_report.view.*
import java.io.File
import java.util.HashMap
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * One instance holds the inflated view, the selection state and the image list; calling
 * ReportDialog again clears the lists and rebuilds the view.
 */
class ReportDialog(var activity: BaseActivity) {
    lateinit var dialogView: View
    lateinit var dialog: Dialog
    var fragment: BaseFragment?=null
    /**
     * True when the ll_type4 option is chosen instead of a grid category.
     */
    var isChek = false
    lateinit var mGridAdapter: GridAdapter
    var typeList: MutableList<ReportTypeBean> = ArrayList()
    /**
     * Relative image paths as returned by the upload, in slot order; display prefixes each one
     * with host.
     */
    var imageList: MutableList<String> = ArrayList()
    /**
     * Empty until a category or ll_type4 is picked, and submit refuses to send while it stays
     * empty.
     */
    var type = ""
    var host = ""
    var content = ""
    var userId = ""
    var type_id = ""
    var userName = ""

    /**
     * Acts as the initializer: it sets up the view and adapter, stores the target user, and starts
     * the type fetch, whose success callback calls show.
     */
    fun ReportDialog(type_id: String, userId: String, userName: String) {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null)
        typeList.clear()
        imageList.clear()
        mGridAdapter = GridAdapter(typeList)
        dialogView.rc_view.layoutManager = GridLayoutManager(activity, 3)
        dialogView.rc_view.adapter = mGridAdapter
        this.userId = userId
        this.type_id = type_id
        this.userName = userName
        dialogView.tv_name.text = userName
        // The dialog is not shown here; getReportTypes shows it only after a successful response.
        getReportTypes()
        changeImage()
        initClick()
    }
    fun setFrag (fragment: BaseFragment){
        this.fragment = fragment
    }
    fun show (){
        // DialogTools.show may return null, in which case the dialog field stays uninitialized.
        var dialog = DialogTools.show(activity, dialogView)
        if (dialog != null) {
            this.dialog = dialog
            this.dialog.setCancelable(true)
            this.dialog.window?.setGravity(Gravity.BOTTOM)
            this.dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

    }
    fun initClick() {
        mGridAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(view: View, applyId: String?) {
                // A grid pick replaces any previous type and clears the ll_type4 choice, so only
                // one category is active.
                type = applyId!!
                isChek = false
                changeType()
            }
        })
        // Clears every grid selection and sends type "0"; changeType does not read type, so
        // setting it afterwards makes no difference.
        dialogView.ll_type4.setOnClickListener {
            isChek = true
            changeType()
            type = "0"
        }
        // A filled slot removes its image when tapped, and an empty slot opens the picker for the
        // slots still free. iv_1 is empty only when no images exist, so it asks for 3; iv_2 for 2;
        // iv_3 for 1.
        dialogView.iv_1.setOnClickListener {
            if (imageList.size > 0) {
                imageList.removeAt(0)
                changeImage()
            } else
                selectPic(3)
        }
        dialogView.iv_2.setOnClickListener {
            if (imageList.size > 1) {
                imageList.removeAt(1)
                changeImage()
            } else
                selectPic(2)
        }
        dialogView.iv_3.setOnClickListener {
            if (imageList.size > 2) {
                imageList.removeAt(2)
                changeImage()
            } else
                selectPic(1)
        }
        dialogView.bt_submit.setOnClickListener {
            submit()
        }
    }
    /**
     * Upload callback: the newest host replaces the old one, so every stored path is displayed
     * under the last host received.
     */
    fun setImage(host: String, pathList: List<String>) {
        fragment?.dismissLoadingDialog()
        activity.dismissLoadingDialog()
        this.host = host
        imageList.addAll(pathList)
        changeImage()
    }
    fun selectPic(num: Int) {
        if (fragment!=null){
            // Request code 1001 is handled by whichever fragment or activity receives the picker
            // result.
            SelectPicUtils.selectPic(fragment!!, num, false, 1001)
        }else{
            SelectPicUtils.selectPic(activity, num, false, 1001)
        }
    }
    fun changeType() {
        if (isChek) {
            for (i in 0 until typeList.size) {
                typeList[i].isSelect = 0
            }
            mGridAdapter.notifyDataSetChanged()
            dialogView.iv_type4.setImageResource(R.drawable.chat_room_report_select)
        } else {
            dialogView.iv_type4.setImageResource(R.drawable.shape_50r_grayf3_bg)
        }
    }
    // 获取举报类型
    private fun getReportTypes() {
        NetWorkManager.getApi()
            .getReportType()
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .life(activity)
            .subscribe( Consumer<HttpResult<List<ReportTypeBean>>> {
                LogUtil.I(it.toString())
                if (it.status == 1) {
                    typeList.addAll(it.result)
                    mGridAdapter.notifyDataSetChanged()
                    show()
                }else{
                    ToastUtil.show("" + it.text)
                }
            }){ ToastUtil.show("" + it.message) }
    }
    /**
     * Slots fill from left to right and the next free slot shows the add icon. For example, with
     * one image iv_1 shows it, iv_2 shows the add icon, and iv_3 is hidden.
     */
    fun changeImage() {
        if (imageList.size == 0) {
            dialogView.iv_1.setImageResource(R.drawable.chat_room_report_add_to)
            dialogView.iv_2.visibility = View.INVISIBLE
            dialogView.iv_3.visibility = View.INVISIBLE
        } else if (imageList.size == 1) {
            FreeImageLoader.getInstance().displayDef(activity, dialogView.iv_1, host + imageList[0])
            dialogView.iv_2.setImageResource(R.drawable.chat_room_report_add_to)
            dialogView.iv_2.visibility = View.VISIBLE
            dialogView.iv_3.visibility = View.INVISIBLE
        } else if (imageList.size == 2) {
            FreeImageLoader.getInstance().displayDef(activity, dialogView.iv_1, host + imageList[0])
            FreeImageLoader.getInstance().displayDef(activity, dialogView.iv_2, host + imageList[1])
            dialogView.iv_2.visibility = View.VISIBLE
            dialogView.iv_3.visibility = View.VISIBLE
            dialogView.iv_3.setImageResource(R.drawable.chat_room_report_add_to)
        } else if (imageList.size == 3) {
            dialogView.iv_2.visibility = View.VISIBLE
            dialogView.iv_3.visibility = View.VISIBLE
            FreeImageLoader.getInstance().displayDef(activity, dialogView.iv_1, host + imageList[0])
            FreeImageLoader.getInstance().displayDef(activity, dialogView.iv_2, host + imageList[1])
            FreeImageLoader.getInstance().displayDef(activity, dialogView.iv_3, host + imageList[2])
        }
    }
    // 提交举报信息
    private fun submit() {
        content = dialogView.et_report.text.toString()
        // Paths are joined with a trailing comma, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,".
        var images = ""
        for (i in 0 until imageList.size) {
            images += imageList[i] + ","
        }
        // Only the first missing field is reported, in the order type, content, images.
        if (type.length == 0) {
            ToastUtil.show("请选择举报类型")
        }else  if (content.length == 0) {
            ToastUtil.show("请填写举报信息")
        }else   if (images.length == 0) {
            ToastUtil.show("请选择上传图片")
        }else{
            NetWorkManager.getApi()
                .report(userId, type, content, images, type_id, "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(activity)
                .subscribe( Consumer<HttpResult<Any?>> {
                    LogUtil.I(it.toString())
                    if (it.status == 1) {
                        ToastUtil.show("" + it.text)
                        // The dialog closes only on status 1; otherwise the server text is shown
                        // and the user's input stays in place.
                        dialog.dismiss()
                    }else{
                        ToastUtil.show("" + it.text)
                    }
                }){ ToastUtil.show("" + it.message) }
        }
    }
    fun picCompress(path: String) {
        // Files smaller than the ignoreBy threshold are not compressed. Compressed output is
        // written to the directory from getPath.
        Luban.with(activity).load(path).ignoreBy(100).setTargetDir(getPath()).setCompressListener(object : OnCompressListener {
            override fun onStart() {
            }
            override fun onSuccess(file: File?) {
                val filePath = file?.absolutePath ?: ""
                uploadPic(filePath)
            }
            override fun onError(e: Throwable?) {
                // If compression fails, the original file is uploaded instead, so the image is
                // still sent.
                uploadPic(path)
            }
        }).launch()
    }
    /**
     * Creates the Luban/image directory under external storage if it is missing and returns its
     * path with a trailing slash.
     */
    private fun getPath(): String {
        val path = Environment.getExternalStorageDirectory()
            .toString() + "/Luban/image/"
        val file = File(path)
        file.deleteOnExit()
        file.mkdirs()
        return path
    }
    private fun uploadPic(paths: String) {
        val upLoadUtil = UpLoadUtil()
        val map = HashMap<String, String>()
        // The upload is authorized with the token read from SP.
        map["token"] = SP.getUser("token")
        upLoadUtil.uploadBgImg(map, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // The success callback adds the image to the slots through setImage.
                setImage(imageInfo.host!!, imageInfo.path!!)
            }

            override fun uploadFailed(msg: String) {
                ToastUtil.show(msg)
            }
        })
    }
}
