/*
 * Builds and runs a bottom-sheet report form for one user: a grid of report types loaded from the
 * server, an extra "other" row, a text box and up to three images, all sent in one report request.
 * ReportDialog must be called first, because it inflates the view, creates the adapter and wires
 * the clicks that the other methods rely on. The dialog appears only once the type list arrives.
 * Images come in through picCompress, which compresses and uploads a file, then calls setImage to
 * append the returned paths to imageList and redraw the slots. The chosen type lives in type and
 * isChek, which the grid callback, the "other" row and submit all share.
 */
package com.beltalia.momo.module.chatroom.fragmentchatroom.dialog

import android.app.Dialog
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.util.SelectPicUtils
import com.beltalia.base_util.utils.SP
import com.beltalia.base_util.utils.glidetools.FreeImageLoader
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity1
import com.beltalia.momo.common.base.BaseFragment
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
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File
import java.util.HashMap

/**
 * 描述:举报
 */
class ReportDialog1(var activity: BaseActivity1) {
    /**
     * Inflated anew by each ReportDialog call, and every findViewById lookup goes through it, so
     * using a member before that call throws because it is lateinit.
     */
    lateinit var dialogView: View
    lateinit var mGridAdapter: GridAdapter
    /**
     * Assigned only in show(), when DialogTools returns a dialog; submit dismisses it after a
     * successful report.
     */
    lateinit var dialog: Dialog
    /**
     * True while the "other" row (ll_type4) is the chosen type; changeType reads it to decide
     * which indicator to draw.
     */
    var isChek = false

    /**
     * When set, the image picker is launched from this fragment instead of from the activity.
     */
    var fragment: BaseFragment? = null
    var typeList: MutableList<ReportTypeBean> = mutableListOf()
    /**
     * Server paths of uploaded images, in the same order as slots iv_1 to iv_3; submit sends them
     * without the host.
     */
    var imageList: MutableList<String> = mutableListOf()
    /**
     * The chosen report type id: empty means none is chosen and blocks submit, and "0" marks the
     * "other" row.
     */
    var type: String = ""
    /**
     * Prefix joined to each path for display; every upload overwrites it, so all slots use the
     * latest host.
     */
    var host: String = ""
    var content: String = ""
    var userId: String = ""
    var type_id: String = ""
    var userName: String = ""

    fun ReportDialog(type_id: String, userId: String, userName: String) {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_report, null)
        typeList.clear()
        imageList.clear()
        type = ""
        // The adapter wraps the same typeList object, so getReportTypes can fill the list later
        // and only needs to call notifyDataSetChanged.
        mGridAdapter = GridAdapter(typeList)
        dialogView.findViewById<RecyclerView>(R.id.rc_view)
            .layoutManager = GridLayoutManager(activity, 3)
        dialogView.findViewById<RecyclerView>(R.id.rc_view)
            .adapter = mGridAdapter
        this.userId = userId
        this.type_id = type_id
        this.userName = userName
        dialogView.findViewById<TextView>(R.id.tv_name).text = userName
        // show() is called only from getReportTypes, after the report types load with status 1. Any
        // other status shows the server text and the dialog stays hidden, and a failed request
        // shows its error message.
        getReportTypes()
        // With the list just cleared, this draws the empty state: an add icon in iv_1 and the
        // other two slots hidden.
        changeImage()
        initClick()
    }


    /**
     * 传递fragment
     */
    fun setFrag(fragment: BaseFragment) {
        this.fragment = fragment
    }

    fun show() {
        val show = DialogTools.show(activity, dialogView)
        if (show != null) {
            dialog = show
            dialog.setCancelable(true);
            dialog.window?.setGravity(Gravity.BOTTOM)
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun initClick() {
        mGridAdapter.setOnItemClickListener(object : GridAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, applyId: String?) {
                // Picking a grid type clears isChek, so changeType redraws the "other" row as
                // unselected.
                type = applyId!!
                isChek = false
                changeType()
            }
        })
        dialogView.findViewById<LinearLayout>(R.id.ll_type4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // With isChek true, changeType sets every grid item's isSelect to 0, so only the
                // "other" row looks selected.
                isChek = true
                changeType()
                type = "0"
            }
        })
        dialogView.findViewById<ImageView>(R.id.iv_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Each slot toggles. If it holds an image, a tap removes it and later images shift
                // left. Otherwise the tap opens the picker, capped at the slots still free: 3 for
                // the first slot, 2 and 1 for the next two.
                if (imageList.size > 0) {
                    imageList.removeAt(0)
                    changeImage()
                } else {
                    selectPic(3)
                }

            }
        })
        dialogView.findViewById<ImageView>(R.id.iv_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (imageList.size > 1) {
                    imageList.removeAt(1)
                    changeImage()
                } else {
                    selectPic(2)
                }
            }
        })
        dialogView.findViewById<ImageView>(R.id.iv_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (imageList.size > 2) {
                    imageList.removeAt(2)
                    changeImage()
                } else {
                    selectPic(1)
                }

            }
        })
        dialogView.findViewById<TextView>(R.id.bt_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                submit()
            }
        })
    }

    /**
     * uploadPic calls this after an upload succeeds; it closes any loading dialog on the fragment
     * and the activity before adding the paths.
     */
    fun setImage(host: String, pathList: List<String>) {
        fragment?.dismissLoadingDialog()
        activity.dismissLoadingDialog()
        this.host = host
        imageList.addAll(pathList)
        changeImage()
    }

    /**
     * 去添加图片
     */
    fun selectPic(size: Int) {
        if (fragment != null) {
            // Request code 1001 tags the picker result, and size caps how many pictures can be
            // picked.
            SelectPicUtils.selectPic(fragment!!, size, requestCode = 1001)
        } else {
            SelectPicUtils.selectPic(activity, size, requestCode = 1001)
        }
    }


    /**
     * 改变类型显示
     */
    fun changeType() {
        // Only the "other" indicator and the isSelect flags are reset here; marking the tapped
        // grid item is left to GridAdapter.
        if (isChek) {
            for (i in 0 until typeList.size) {
                typeList[i].isSelect = 0
            }
            mGridAdapter.notifyDataSetChanged()
            dialogView.findViewById<ImageView>(R.id.iv_type4).setImageResource(R.drawable.chat_room_report_select)
        } else {
            dialogView.findViewById<ImageView>(R.id.iv_type4).setImageResource(R.drawable.shape_50r_grayf3_bg)
        }
    }

    private fun getReportTypes() {
        NetWorkManager.getApi().getReportType().compose(SchedulerProvider.getInstance().applySchedulers())
            .life(activity)
            .subscribe(Consumer {
                LogUtil.I(it.toString())
                // Status 1 means success, and this is the only place the dialog is shown, after
                // the grid has its items.
                if (it.status == 1) {
                    typeList.addAll(it.result)
                    mGridAdapter.notifyDataSetChanged()
                    show()
                } else {
                    ToastUtil.show("" + it.text)
                }
            }, Consumer { ToastUtil.show("" + it.message) })
    }

    /**
     * 改变图片显示
     */
    fun changeImage() {
        // Each branch redraws all three slots for the current count. Filled slots load host plus
        // path, the next free slot shows the add icon and any later slots are hidden. With two
        // images, iv_1 and iv_2 load pictures and iv_3 shows the add icon. Counts above three
        // match no branch and leave the slots as they were.
        if (imageList.size == 0) {
            dialogView.findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.chat_room_report_add_to)
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.INVISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.INVISIBLE
        } else if (imageList.size == 1) {
            FreeImageLoader.getInstance().displayDef(activity, dialogView.findViewById<ImageView>(R.id.iv_1), host + imageList[0])
            dialogView.findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.chat_room_report_add_to)
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.INVISIBLE
        } else if (imageList.size == 2) {
            FreeImageLoader.getInstance().displayDef(activity, dialogView.findViewById<ImageView>(R.id.iv_1), host + imageList[0])
            FreeImageLoader.getInstance().displayDef(activity, dialogView.findViewById<ImageView>(R.id.iv_2), host + imageList[1])
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).setImageResource(R.drawable.chat_room_report_add_to)
        } else if (imageList.size == 3) {
            dialogView.findViewById<ImageView>(R.id.iv_2).visibility = View.VISIBLE
            dialogView.findViewById<ImageView>(R.id.iv_3).visibility = View.VISIBLE
            FreeImageLoader.getInstance().displayDef(activity, dialogView.findViewById<ImageView>(R.id.iv_1), host + imageList[0])
            FreeImageLoader.getInstance().displayDef(activity, dialogView.findViewById<ImageView>(R.id.iv_2), host + imageList[1])
            FreeImageLoader.getInstance().displayDef(activity, dialogView.findViewById<ImageView>(R.id.iv_3), host + imageList[2])
        }
    }

    private fun submit() {
        content = dialogView.findViewById<EditText>(R.id.et_report).text.toString()
        // Paths are joined with a trailing comma, so ["a.jpg", "b.jpg"] gives "a.jpg,b.jpg,"; the
        // string is empty only when no image was added.
        var images = ""
        for (i in 0 until imageList.size) {
            images += "${imageList[i]},"
        }
        // Checks run in the order type, text, images, and only the first missing one is reported.
        if (type.isEmpty()) {
            ToastUtil.show("请选择举报类型")
        } else if (content.isEmpty()) {
            ToastUtil.show("请填写举报信息")
        } else if (images.isEmpty()) {
            ToastUtil.show("请选择上传图片")
        } else {
            // Sends the user id, type, text, image string and the type_id given to ReportDialog.
            // The dialog closes only on status 1; other statuses leave it open and show the server
            // text.
            NetWorkManager.getApi().report(userId, type, content, images, type_id, "")
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .life(activity)
                .subscribe(Consumer {
                    LogUtil.I(it.toString())
                    if (it.status == 1) {
                        ToastUtil.show("" + it.text)
                        dialog.dismiss()
                    } else {
                        ToastUtil.show("" + it.text)
                    }
                }, Consumer { ToastUtil.show("" + it.message) })
        }
    }

    /**
     * path is a local file; the compressed copy is written to the folder from getPath.
     */
    fun picCompress(path: String) {
        Luban.with(activity)
            .load(path)                     // 传入要压缩的图片
            .ignoreBy(100)                 // 不压缩的阈值，单位为K
            .setTargetDir(getPath())        // 设置压缩后文件存储位置
            .setCompressListener(object : OnCompressListener {
                override fun onSuccess(file: File?) {
                    // A null file becomes an empty path passed to uploadPic.
                    val src: String = file?.absolutePath ?: ""
                    uploadPic(src)
                }

                override fun onStart() {}
                override fun onError(e: Throwable?) {
                    // If compression fails, the original uncompressed file is uploaded instead.
                    uploadPic(path)
                }

            }).launch() //启动压缩
    }


    private fun getPath(): String {
        // Builds the folder under the external storage root and creates it with mkdirs, which also
        // creates any missing parent folders; the returned string ends in a slash.
        val path: String = Environment.getExternalStorageDirectory().toString() + "/Luban/image/"
        val file: File = File(path)
        file.deleteOnExit()
        file.mkdirs()
        return path
    }

    /**
     * 上传图片
     */
    private fun uploadPic(paths: String) {
        val upLoad: UpLoadUtil = UpLoadUtil()
        val params: HashMap<String, String> = HashMap<String, String>()
        params.put("token", SP.getUser("token"))
        upLoad.uploadBgImg(params, paths, object : UploadListener {
            override fun uploadSuccess(imageInfo: UpdateImage) {
                // Both host and path are force-unwrapped, so a response missing either one throws
                // here.
                setImage(imageInfo.host!!, imageInfo.path!!)
            }

            // The failure message is only shown as a toast; imageList and the slots stay
            // unchanged.
            override fun uploadFailed(msg: String) {
                ToastUtil.show(msg)
            }
        })
    }


}
