/*
 * Builds and shows the app's dialogs: a generic centered wrapper, a numeric code prompt, two
 * notice dialogs, a timed invitation prompt, a share sheet, and reusable bottom, center and
 * two-button dialogs. Each builder creates a Dialog, inflates a layout, sets window gravity and
 * size, and shows it. It then wires click handlers that dismiss the dialog and report through a
 * DialogListener, a lambda or a follow-up action. Several builders take their context from
 * AppManager's current activity rather than a parameter, so they need a live foreground activity.
 */
package com.beltalia.momo.common.view.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.LayoutRes

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.tencent.qzone.QZone
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.beltalia.base_util.AppManager
import com.beltalia.momo.R
import com.beltalia.momo.common.http.NetWorkManager
import com.beltalia.momo.common.http.response.ResponseTransformer
import com.beltalia.momo.common.http.schedulers.SchedulerProvider
import com.beltalia.momo.common.interfaces.DialogListener
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.tools.time.TimeCountListener
import com.beltalia.momo.common.tools.time.TimeZYCount
import com.beltalia.momo.module.login.LoginTools
import com.mob.MobSDK
import com.scwang.smartrefresh.layout.util.SmartUtil

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic

/**
 * Has no fields; every method builds a fresh Dialog, so nothing is shared between calls.
 */
object DialogTools {

    /**
     * Returns null when either argument is null or when show throws BadTokenException; otherwise
     * it returns the visible dialog, centered and sized to its content.
     */
    @JvmStatic
    fun show(context: Context?, dialogView: View?): Dialog? {
        var dialog: Dialog? = null
        if (context == null || dialogView == null) {
            return null
        } else {
            dialog = Dialog(context, R.style.dialogstyle);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(dialogView);
            val window = dialog.window;
            // The attributes are read into params, edited, then assigned back to the window,
            // because the edits take effect only through that assignment.
            val params = window?.attributes;
            params?.gravity = Gravity.CENTER;
            params?.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window?.attributes = params;

            try {
                dialog.show();
            } catch (e: WindowManager.BadTokenException) {
                e.printStackTrace();
                // The dialog is dismissed and nulled so the caller gets null instead of a dialog
                // that never appeared.
                dialog.dismiss();
                dialog = null
            }
        }
        return dialog;
    }

    /**
     * Shows a numeric prompt that closes on an outside touch; confirm passes the entered text to
     * listener and closes, while cancel only closes.
     */
    fun showEditTextDialogApplication(
        listener: DialogListener?,
        context: Context
    ) {
        val view =
            View.inflate(context, R.layout.dialog_type0, null);
        val dialog =
            Dialog(context, R.style.dialogstyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        val window = dialog.window!!;
        val params = window.attributes;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.attributes = params;
        val rl_cancel: RelativeLayout = dialog.findViewById(R.id.rl_cancel)
        val et_context: EditText = dialog.findViewById(R.id.et_context)
        val tvTrue: TextView = dialog.findViewById(R.id.tvTrue)
        // The number keyboard and LengthFilter(6) cap input at six digits; for example, a seventh
        // typed digit is dropped.
        et_context.inputType = InputType.TYPE_CLASS_NUMBER;
        et_context.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(6));

        try {
            dialog.show();
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace();
            dialog.dismiss();
        }
        // Handlers are attached after show, and also after a failed show, since the catch block
        // does not return.
        tvTrue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only empty text is rejected with a toast; any string of one to six digits is
                // forwarded.
                if (et_context.text.toString() != "") {
                    if (listener != null) {
                        listener?.Listener(dialog, et_context.text.toString())
                    }
                    dialog.dismiss()
                } else {
                    ToastUtil.show("请输入6位数字访问密码~");
                }
            }
        })
        rl_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dialog.dismiss()
            }
        })
    }

    /**
     * Shows str in a dialog that an outside touch cannot close; its confirm button calls
     * LoginTools.exitLogin with false and then closes the dialog.
     */
    fun showBan(
        listener: DialogListener?,
        str: String
    ) {
        // Both the inflater and the dialog use AppManager's current activity, so a foreground
        // activity must exist when this is called.
        val view =
            View.inflate(AppManager.getAppManager().currentActivity(), R.layout.dialog_type3, null);
        val dialog =
            Dialog(
                AppManager.getAppManager().currentActivity(),
                R.style.dialogstyle
            );
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        val window = dialog.window!!;
        val params = window.attributes;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.attributes = params;

        val tvContext1: TextView = dialog.findViewById(R.id.tvContext1)
        val llTrue: LinearLayout = dialog.findViewById(R.id.tvTrue)
        tvContext1.text = str
        try {
            dialog.show();
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace();
            dialog.dismiss();
        }
        llTrue.setOnClickListener {
            LoginTools.exitLogin(AppManager.getAppManager().currentActivity(), false);
            dialog.dismiss()
        };
    }

    /**
     * Uses the same layout as showBan, but confirm only invokes listener; nothing here dismisses
     * the dialog, so closing it is left to listener or the back key.
     */
    fun showBlock(
        listener: () -> Unit,
        str: String
    ) {
        val view =
            View.inflate(AppManager.getAppManager().currentActivity(), R.layout.dialog_type3, null);
        val dialog =
            Dialog(
                AppManager.getAppManager().currentActivity(),
                R.style.dialogstyle
            );
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        val window = dialog.window!!;
        val params = window.attributes;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.attributes = params;

        val tvContext1: TextView = dialog.findViewById(R.id.tvContext1)
        val llTrue: LinearLayout = dialog.findViewById(R.id.tvTrue)
        tvContext1.text = str
        try {
            dialog.show();
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace();
            dialog.dismiss();
        }
        llTrue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener.invoke()
            }
        })
    }

    /**
     * Shows spanned text with a countdown in tvTime and reports the choice through listener: "1"
     * on accept, and "0" on cancel or when the countdown finishes.
     */
    fun showZhiYouDialogApplication(
        listener: DialogListener?,
        spanned: Spanned
    ) {
        val view =
            View.inflate(
                AppManager.getAppManager().currentActivity(),
                R.layout.dialog_type1,
                null
            )
        val dialog =
            Dialog(
                AppManager.getAppManager().currentActivity(),
                R.style.dialogstyle
            )
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        val window = dialog.window!!;
        val params = window.attributes;
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.attributes = params;

        // Views are looked up on the inflated view rather than the dialog; both work because that
        // view is the dialog's content.
        val llcencel: TextView = view.findViewById(R.id.tvCancel)
        val tvContext1: TextView = view.findViewById(R.id.tvContext1)
        val llTrue: LinearLayout = view.findViewById(R.id.tvTrue)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        tvContext1.text = spanned
        try {
            dialog.show();
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace();
            dialog.dismiss();
        }
        // TimeZYCount receives 60000, 1000 and tvTime; its onListenerFinish callback shows a
        // toast, reports "0" and closes the dialog, the same result as cancel.
        val time =
            TimeZYCount("number", 60000, 1000, tvTime, object : TimeCountListener {
                override fun onListenerFinish() {
                    ToastUtil.show("接受超时，结为挚友失败");
                    listener?.Listener(dialog, "0")
                    dialog.dismiss()
                }
            })
        time?.start();
        // Each button cancels the timer after reporting, so the finish callback cannot send a
        // second "0" once the user has chosen.
        llTrue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.Listener(dialog, "1")
                dialog.dismiss()
                time?.cancel();
            }
        })
        llcencel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                listener?.Listener(dialog, "0")
                dialog.dismiss()
                time?.cancel();
            }
        })
    }


    /**
     * Does nothing when context is null. Each of the four buttons closes the sheet and opens a
     * share to its platform. Only when shareType is non-null does it also record the share with
     * requestShare, which is sent as soon as the share UI opens, not after the share completes.
     */
    fun showShareDialog(
        context: Activity?, title: String?, content: String?, url: String?, image: String?,
        shareType: String? = null
    ) {
        context?.let {
            val dialog = showBottomDialog(it, R.layout.dialog_share_layout);
            dialog.findViewById<TextView>(R.id.tvWX).setOnClickListener {
                dialog.dismiss()
                showShare(Wechat.NAME, title, content, url, image)
                shareType?.let { it1 -> requestShare(it1) }
            }
            dialog.findViewById<TextView>(R.id.tvQQ).setOnClickListener {
                dialog.dismiss()
                showShare(QQ.NAME, title, content, url, image)
                shareType?.let { it1 -> requestShare(it1) }
            }
            dialog.findViewById<TextView>(R.id.tvWXFriend).setOnClickListener {
                dialog.dismiss()
                showShare(WechatMoments.NAME, title, content, url, image)
                shareType?.let { it1 -> requestShare(it1) }
            }
            dialog.findViewById<TextView>(R.id.tvQQFriend).setOnClickListener {
                dialog.dismiss()
                showShare(QZone.NAME, title, content, url, image)
                shareType?.let { it1 -> requestShare(it1) }
            }
        }
    }

    /**
     * Fills OnekeyShare with the given title, text, image and url and shows it on MobSDK's
     * context; a null platform leaves the platform unset.
     */
    private fun showShare(
        platform: String?, title: String?, content: String?, url: String?, image: String?
    ) {
        val oks = OnekeyShare()
        platform?.let { oks.setPlatform(it) }
        oks.setDisappearShareToast(true)
        // title标题
        oks.setTitle(title)
        // titleUrl跳转链接
        oks.setTitleUrl("http://sharesdk.cn")
        // text是分享文本
        oks.setText(content)
        // 网络图片的url线上图片
        oks.setImageUrl(image)
        oks.setUrl(url)
        // All three callbacks are empty, so success, error and cancel produce no effect here.
        oks.setCallback(object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any>?) {

            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable?) {

            }

            override fun onCancel(platform: Platform?, i: Int) {

            }

        })
        oks.show(MobSDK.getContext())

    }


    /**
     * Makes a full-width, content-height dialog anchored at the bottom with a transparent
     * background, since ColorDrawable(0) has color 0. Its side padding is left and right dp
     * converted by SmartUtil.dp2px; for example, left = 16f pads 16dp worth of pixels. It is shown
     * only for a non-finishing Activity but is returned either way, so callers can find views and
     * show it later.
     */
    fun showBottomDialog(
        context: Context,
        @LayoutRes layoutId: Int,
        left: Float = 0f,
        right: Float = 0f
    ): Dialog {
        val dialog = Dialog(context)

        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null, false))

        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.window?.decorView?.setPadding(SmartUtil.dp2px(left), 0, SmartUtil.dp2px(right), 0)
        dialog.window?.setWindowAnimations(R.style.Animation_CustomPopup)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
        dialog.window?.setGravity(Gravity.BOTTOM)
        if (context is Activity && !context.isFinishing) {
            dialog.show()
        }

        return dialog
    }


    /**
     * Builds a centered two-button dialog; an empty cancelText, confirmText or titleText hides
     * that view, and the divider shows only when both buttons do. For example, cancelText "" with
     * confirmText "OK" gives one button and no line. Outside touches do not close it, but the back
     * key does. Each button dismisses the dialog before invoking its callback with Unit.
     */
    fun commonDialog(
        context: Context,
        cancelText: String = "",
        confirmText: String = "",
        titleText: String = "",
        content: String = "",
        cancel: ((Unit) -> Unit)? = null,
        confirm: ((Unit) -> Unit)? = null
    ) {
        val dialog = Dialog(context)

        dialog.setContentView(
            LayoutInflater.from(context).inflate(R.layout.layout_default_dialog, null, false)
        )
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        dialog.window?.setBackgroundDrawable(ColorDrawable(0));
        dialog.window?.setWindowAnimations(R.style.Animation_CustomPopup)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)
        dialog.window?.setGravity(Gravity.CENTER)
        // The views are filled after show; this works whether or not the dialog was shown, because
        // setContentView has already created them.
        if (context is Activity && !context.isFinishing) {
            dialog.show()
        }
        dialog.findViewById<TextView>(R.id.cancel_tv).text = cancelText
        dialog.findViewById<TextView>(R.id.content_tv).text = content
        dialog.findViewById<TextView>(R.id.confirm_tv).text = confirmText
        dialog.findViewById<TextView>(R.id.cancel_tv).visibility =
            if (cancelText.isEmpty()) View.GONE else View.VISIBLE
        dialog.findViewById<TextView>(R.id.title_tv).visibility =
            if (titleText.isEmpty()) View.GONE else View.VISIBLE
        dialog.findViewById<TextView>(R.id.title_tv).text = titleText
        dialog.findViewById<TextView>(R.id.confirm_tv).visibility =
            if (confirmText.isEmpty()) View.GONE else View.VISIBLE
        dialog.findViewById<View>(R.id.view_line).visibility =
            if (cancelText.isNotEmpty() && confirmText.isNotEmpty()) View.VISIBLE else View.GONE
        dialog.findViewById<TextView>(R.id.cancel_tv).setOnClickListener {
            dialog.dismiss()
            cancel?.invoke(Unit)
        }
        dialog.findViewById<TextView>(R.id.confirm_tv).setOnClickListener {
            dialog.dismiss()
            confirm?.invoke(Unit)
        }
    }

    /**
     * Works like showBottomDialog but centered, with 25dp side padding by default and no window
     * animation or outside-touch setting.
     */
    fun showDialog(
        context: Context,//上下文
        @LayoutRes layoutId: Int,//	弹出框的布局id
        left: Float = 25f, //左边间距
        right: Float = 25f//右边间距
    ): Dialog {
        val dialog = Dialog(context)

        dialog.setContentView(LayoutInflater.from(context).inflate(layoutId, null, false))

        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog.window?.decorView?.setPadding(SmartUtil.dp2px(left), 0, SmartUtil.dp2px(right), 0)
        dialog.setCancelable(true)
        dialog.window?.setGravity(Gravity.CENTER)
        if (context is Activity && !context.isFinishing) {
            dialog.show()
        }
        return dialog
    }

    /**
     * Posts shareType to the API on SchedulerProvider's schedulers, unwraps the reply with
     * ResponseTransformer, and logs the result or error under the tag share. The local
     * CompositeDisposable is cleared in both callbacks, which disposes the subscription once it
     * ends; the request is not tied to any screen's lifecycle.
     */
    private fun requestShare(shareType: String) {
        val cd = CompositeDisposable()
        cd.add(NetWorkManager.getApi().requestShare(shareType)
            .compose(SchedulerProvider.getInstance().applySchedulers())
            .compose(ResponseTransformer.handleResult())
            .subscribe({
                Log.d("share", "$it")
                cd.clear()
            }, { throwable: Throwable ->
                cd.clear()
                Log.d("share", throwable.message ?: "")
            }));
    }

}
