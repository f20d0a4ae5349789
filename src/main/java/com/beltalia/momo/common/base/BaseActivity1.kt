/*
 * Base activity that shows each subclass layout as a panel at the bottom of a vertical
 * LinearLayout, under a spacer view that closes the activity when tapped. onCreate runs a fixed
 * setup order: analytics start, restart check, orientation, registration with AppManager, building
 * the container, optional fullscreen, content, ButterKnife, title bar, then the subclass hooks
 * initData, initWidgets and setListeners, EventBus registration and finally loadData. The class
 * also provides debounced clicks, a loading dialog, and permission requests whose callbacks are
 * held in fields until EasyPermissions reports back. It also sets a back-press policy that can
 * require a double press or move the task to the background.
 */
package com.beltalia.momo.common.base

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import butterknife.ButterKnife

import com.google.gson.Gson
import com.jaeger.library.StatusBarUtil
import com.beltalia.base_util.AppManager
import com.beltalia.base_util.utils.EventBase
import com.beltalia.momo.R
import com.beltalia.momo.common.view.VerticalSeekBar.DisplayUtils
import com.beltalia.um_utils.UMManger

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

abstract class BaseActivity1 : FragmentActivity(), View.OnClickListener,
    EasyPermissions.PermissionCallbacks {
    /**
     * Assigned to this activity in onCreate; used for the exit Toast and for resolving color
     * resources.
     */
    private lateinit var context: Context

    private var loadingDialog: Dialog? = null
    /**
     * Time of the last accepted click, used by onClick to drop taps that come less than 300 ms
     * apart.
     */
    private var lastClickTime: Long = 0
    /**
     * Read once in onCreate after the init hooks have run, and again in onDestroy to decide
     * whether to unregister.
     */
    private var registerEventBus: Boolean = false
    private var doubleBackFinish: Boolean = false
    private var fakeBack: Boolean = false//不销毁activity，退向后台
    /**
     * Time of the first back press in a double-back sequence.
     */
    private var exitTime: Long = 0
    /**
     * Callbacks from the latest requestPermission call, kept until EasyPermissions delivers the
     * result or the activity is destroyed.
     */
    private var onPermissionsGranted: ((String) -> Unit)? = null
    private var onPermissionsDenied: ((String) -> Unit)? = null
    lateinit var gson: Gson
    private lateinit var view: View
    /**
     * Stays null unless useTitleBar() returns true, so every title bar helper below becomes a
     * no-op and returns null.
     */
    private var titleBar: TitleBar? = null
    /**
     * Root container passed to super.setContentView; the spacer view and the subclass layout are
     * stacked inside it.
     */
    private lateinit var layoutMain1: LinearLayout

    /**
     * widgets click implementation
     *
     * @param v clickSource
     */
    protected open fun onWidgetsClick(v: View) {}

    /**
     * set View click listeners
     */
    protected open fun setListeners() {}

    /**
     * init widgets
     */
    protected open fun initWidgets() {}

    /**
     * init data init data you want show on the View here
     */
    protected open fun initData() {}

    /**
     * bind activity layout
     *
     * @return layout resource id
     */
    protected abstract fun bindLayout(): Int

    /**
     * load data
     */
    protected open fun loadData() {}

    /**
     * load data
     */
    protected open fun loadData(isRefresh: Boolean) {}

    /**
     * receive new event come from eventbus
     * event will come here . if some one post the event matching the syntax
     *
     * @param event event Object
     */
    protected open fun receiveEvent(event: EventBase<Any>?) {}

    /**
     * receive new sticky event come from eventbus
     * event will come here . if some one post the sticky event matching the syntax
     *
     * @param event sticky event Object
     */
    protected open fun receiveStickyEvent(event: EventBase<Any>?) {}

    protected open fun allowFullScreen(): Boolean {
        return false
    }

    protected open fun useDialogTheme(): Boolean {
        return false
    }

    protected open fun useTitleBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UMManger.onAppStart(this)
        context = this
        gson = Gson()
        // A non-null bundle means the activity is being recreated; finishAffinity closes it and
        // the activities below it in the task with the same affinity, and all further setup is
        // skipped.
        if (savedInstanceState != null) {
            finishAffinity()
            return
        }
        //设置屏幕方向
        if (Build.VERSION.SDK_INT < 26) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_NOSENSOR
        }
        // Matched by AppManager.finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this)
        layoutMain1 = LinearLayout(this)
        layoutMain1.orientation = LinearLayout.VERTICAL
        layoutMain1.setBackgroundColor(Color.TRANSPARENT)
        layoutMain1.alpha = 1f

        // With weight 1 and the panel below it at a fixed or wrapped height, this view takes the
        // remaining space at the top, so tapping above the panel finishes the activity.
        view = View(this)
        view.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1f)
        view.setOnClickListener { finish() }
        layoutMain1.addView(view)
        // requestWindowFeature must come before any setContentView, so this check has to run
        // before the layout is set.
        if (allowFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // A layout id of 0 means the subclass supplies no layout, and nothing is set.
        if (bindLayout() != 0) {
            setContentView(bindLayout())
        }
        // Binding runs after the content is set so the annotated views can be found.
        ButterKnife.bind(this)
        if (useTitleBar()) {
            // The title bar must exist in the subclass layout under R.id.title_bar. Its text comes
            // from the "title" intent extra, or the app name when that extra is missing.
            titleBar = findViewById(R.id.title_bar)
            titleBar?.useElevation()
            titleBar?.setLeftDrawable(R.drawable.return_black)
            titleBar?.setTitleBarLeftClick { onBackPressed() }
            titleBar?.setTitleBarText(intent.getStringExtra("title") ?: getString(R.string.app_name))
            titleBar?.setBack()

        }
        // The hooks run in this order. Because registration is checked after them, a subclass can
        // call isRegisterEventBus() from any of these hooks.
        initData()
        initWidgets()
        setListeners()
        if (registerEventBus) {
            EventBus.getDefault().register(this)
        }
        loadData()
    }

    /**
     * Reads the platform dimension named status_bar_height in pixels, using the resources of the
     * given context.
     */
    fun getStatusBarHeight(context: Context): Int {
        val resources = context.resources
        val resourceId =
            resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * Both branches do the same thing, so useTitleBar() does not change the result. The layout is
     * inflated against layoutMain1 so its LayoutParams are built for that parent, but it is not
     * attached. It is then added at full width with a height of 485 converted by
     * DisplayUtils.dp2px.
     */
    override fun setContentView(layoutResID: Int) {
        if (useTitleBar()) {
            val view = getLayoutInflater().inflate(layoutResID, layoutMain1, false)
            view.setBackgroundResource(R.drawable.dialog_buttom)
            layoutMain1.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 485f))
            super.setContentView(layoutMain1)
        } else {
            val view = getLayoutInflater().inflate(layoutResID, layoutMain1, false)
            view.setBackgroundResource(R.drawable.dialog_buttom)
            layoutMain1.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(this, 485f))
            super.setContentView(layoutMain1)
        }
    }

    /**
     * Height -2 is WRAP_CONTENT, so a view passed in directly is sized to its content, and the
     * spacer above it fills the rest of the screen.
     */
    override fun setContentView(view: View) {
        view.setBackgroundResource(R.drawable.dialog_buttom)
        layoutMain1.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, -2)

        super.setContentView(layoutMain1)

    }

    /**
     * if you want use the translucent status bar
     */
    protected open fun useStatusBar() {
        // Not called by this class; a subclass has to call it itself, after content is set, to get
        // the translucent white light-mode status bar.
        StatusBarUtil.setTranslucent(this, 1)
        StatusBarUtil.setLightMode(this)
        StatusBarUtil.setColor(this, Color.WHITE, 0)
    }

    /**
     * The value goes straight to setBackgroundColor, so it must be a color value and not a
     * resource id, unlike setTitleBarRightColor and setTitleBarColor, which resolve resources.
     */
    protected fun setTitleBarBackground(id: Int) = titleBar?.setBackgroundColor(id)

    protected val titleBarRight: String?
        get() {
            return titleBar?.rightText
        }

    protected val titleBarLeft: String?
        get() {
            return titleBar?.leftText
        }

    /**
     * TitleBar的中间文字
     */
    protected fun setTitleBarText(title: String?) = titleBar?.setTitleBarText(title)

    protected fun setTitleBarText(id: Int) = titleBar?.setTitleBarText(resources.getString(id))

    /**
     * Takes a color resource id and resolves it to an ARGB value through ContextCompat before
     * passing it to the title bar.
     */
    protected fun setTitleBarRightColor(color: Int) =
        titleBar?.setTitleBarRightColor(ContextCompat.getColor(context, color))

    protected fun setTitleBarColor(color: Int) =
        titleBar?.setTitleBarColor(ContextCompat.getColor(context, color))

    protected fun setTitleBarLeft(@DrawableRes drawable: Int) = titleBar?.setLeftDrawable(drawable)

    protected fun setTitleBarRight(@DrawableRes drawable: Int) = titleBar?.setRightDrawable(drawable)

    protected fun setTitleBarLeft(leftText: String) = titleBar?.setLeftText(leftText)

    protected fun setTitleBarRight(rightText: String) = titleBar?.setRightText(rightText)

    /**
     * TitleBar的右边文字以及图标
     */
    protected fun setTitleBarRight(
        rightText: String,
        @DrawableRes iconId: Int,
        iconAtLeft: Boolean = true
    ) = titleBar?.setRightTextAndIcon(rightText, iconId, iconAtLeft)

    protected fun setTitleBarLeft(
        leftText: String, @DrawableRes iconId: Int,
        iconAtLeft: Boolean = true
    ) = titleBar?.setLeftTextAndIcon(leftText, iconId, iconAtLeft)

    /**
     * TitleBar左边的显示/隐藏
     *
     * @param visibility 显示/隐藏
     */
    protected fun setTitleBarLeftVisibility(visibility: Int) = titleBar?.setLeftVisibility(visibility)

    /**
     * TitleBar右边的显示/隐藏
     *
     * @param visibility 显示/隐藏
     */
    protected fun setTitleBarRightVisibility(visibility: Int) = titleBar?.setRightVisibility(visibility)

    /**
     *
     * @param visibility 显示/隐藏
     */
    protected fun setTitleBarVisibility(visibility: Int) {
        titleBar?.setVisibility(visibility)
    }

    /**
     * 右边的TextView/ImageView点击
     */
    protected fun setTitleBarRightClick(func: (View) -> Unit) = titleBar?.setTitleBarRightClick {
        func(it)
    }

    protected fun setTitleBarLeftClick(func: () -> Unit) = titleBar?.setTitleBarLeftClick { func() }

    /**
     * 标题点击
     */
    protected fun setTitleBarTitleClick(click: () -> Unit) = titleBar?.setTitleBarTitleClick { click() }

    /**
     * 设置是否需要注册EventBus
     */
    protected fun isRegisterEventBus() {
        // Only takes effect if called before onCreate reaches the registration check, which means
        // from initData, initWidgets or setListeners.
        registerEventBus = true;
    }

    protected fun getTitleBar(): TitleBar? {
        return titleBar;
    }

    /**
     * Debounce: with a click accepted at t=1000, a click at 1250 is dropped (250 ≤ 300) and one at
     * 1301 is accepted. Dropped clicks do not move lastClickTime.
     */
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime > 300) {
            lastClickTime = currentTime
            onWidgetsClick(v)
        }
    }

    /**
     * 弹出加载动画
     */
    open fun showLoadingDialog() {
        // Each call dismisses any previous dialog before building a new one and overwriting the
        // field.
        dismissLoadingDialog()
        // createLoadingDialog returns null only for a null context, and this activity is never
        // null here.
        loadingDialog = createLoadingDialog(this)
        loadingDialog?.apply {
            // Touching outside the dialog does not close it, but the back key can, because
            // createLoadingDialog makes it cancelable.
            setCanceledOnTouchOutside(false)
            show()
        }

    }

    /**
     * 关闭加载动画
     */
    open fun dismissLoadingDialog() {
        // The field keeps the dismissed dialog; showLoadingDialog replaces it on the next call.
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
    }

    /**
     * Routes each view's clicks through onClick, so they are debounced before onWidgetsClick is
     * called.
     */
    protected fun click(vararg views: View) {
        for (view in views) {
            view.setOnClickListener(this)
        }
    }

    /**
     * 申请动态权限
     *
     * @param permission 权限数组
     * @param rationale  提示语
     * @param granted    成功回调
     */
    fun requestPermission(
        permission: Array<String>,
        granted: ((String) -> Unit)? = null,
        denied: ((String) -> Unit)? = null,
        rationale: String? = null
    ) {
        // New callbacks replace any earlier ones. Permissions already held trigger granted right
        // away, one call per permission. The rest are requested under code 110, with a rationale
        // that defaults to the app name followed by a fixed suffix.
        onPermissionsGranted = granted
        onPermissionsDenied = denied
        val notGrant: MutableList<String> = ArrayList()
        for (permission1 in permission) {
            if (EasyPermissions.hasPermissions(this, permission1)) {
                onPermissionsGranted?.invoke(permission1)
            } else {
                notGrant.add(permission1)
            }
        }
        EasyPermissions.requestPermissions(
            this,
            rationale ?: getString(R.string.app_name) + "需要申请权限",
            110,
            *notGrant.toTypedArray()
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions sorts the results and calls back onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * The callback runs once per denied permission and is then cleared, so a later result cannot
     * call it again; the granted callback is cleared separately.
     */
    override fun onPermissionsDenied(requestCode: Int, permissions: List<String>) {
        permissions.forEach { onPermissionsDenied?.invoke(it) }
        onPermissionsDenied = null
    }

    override fun onPermissionsGranted(requestCode: Int, permissions: List<String>) {
        permissions.forEach { onPermissionsGranted?.invoke(it) }
        onPermissionsGranted = null
    }


    /**
     * 退出时连续按才能退出
     */
    protected fun setDoubleBackFinish() {
        doubleBackFinish = true
    }

    /**
     * 退出退向后台
     */
    protected fun setFakeBack() {
        fakeBack = true
    }

    /**
     * finish
     */
    override fun onBackPressed() {
        // Without double-back, fakeBack sends the whole task to the background and keeps the
        // activity alive; otherwise the normal back behaviour runs. With double-back, exiting
        // takes two presses.
        if (!doubleBackFinish) {
            if (fakeBack) {
                moveTaskToBack(true)
            } else {
                super.onBackPressed()
            }
            return
        }
        // Example: a press at t=10000 shows the toast; the next press at 11500 (1500 ≤ 2000)
        // exits, but a press at 12500 instead would show the toast again and restart the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(context, getString(R.string.click_again), Toast.LENGTH_SHORT).show()
            exitTime = System.currentTimeMillis()
        } else {
            // The Luban/image directory under external storage is removed before exiting. With
            // fakeBack set, this path finishes the activity rather than moving the task to the
            // back.
            deleteDirs(Environment.getExternalStorageDirectory().toString() + "/Luban/image/")
            if (fakeBack) {
                finish()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * eventbus released
     */
    override fun onDestroy() {
        // Releases everything onCreate and the helpers set up: the EventBus registration under the
        // same flag, the pending permission callbacks, the visible dialog and the AppManager
        // entry.
        if (registerEventBus) {
            EventBus.getDefault().unregister(this)
        }
        onPermissionsDenied = null
        onPermissionsGranted = null
        dismissLoadingDialog()
        AppManager.getAppManager().finishActivity(this)
        super.onDestroy()
    }

    /**
     * EventBus delivers on the main thread. Null events are dropped, and the rest go to
     * receiveEvent for subclasses to handle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: EventBase<Any>?) {
        event?.let { receiveEvent(it) }
    }

    /**
     * As a sticky subscriber, this also receives the most recent sticky event of the matching type
     * as soon as it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    open fun onStickyEventBusCome(event: EventBase<Any>?) {
        event?.let { receiveStickyEvent(it) }
    }

    /**
     * Devices above API 22 use layout_progress_view_6, and older ones use layout_progress_view.
     * The content is set with -1 for both sizes, which is MATCH_PARENT.
     */
    private fun createLoadingDialog(context: Context?): Dialog? {
        val v =
            if (Build.VERSION.SDK_INT > 22) View.inflate(
                context,
                R.layout.layout_progress_view_6,
                null
            ) else View.inflate(
                context,
                R.layout.layout_progress_view,
                null
            )
        if (context != null) {
            val loadingDialog = Dialog(context, R.style.loading_dialog)

            loadingDialog.setContentView(v, ViewGroup.LayoutParams(-1, -1)) // 设置布局
            loadingDialog.setCancelable(true) // 可以用“返回键”取消
            return loadingDialog
        }
        return null
    }

    /**
     * Deletes recursively, depth-first, and reports success. A missing path counts as success, and
     * a null listFiles result returns false.
     */
    private fun deleteDirs(path: String): Boolean {
        val file = File(path)
        if (!file.exists()) {
            return true
        }
        if (file.isDirectory) {
            var success = true
            val files = file.listFiles()
            if (files != null) {
                for (f in files) {
                    // After the first child that fails, the remaining children are skipped. The
                    // directory delete is still attempted, but the result is false.
                    success = if (success) deleteDirs(f.absolutePath) else false
                }
                var deleted = false
                try {
                    val delete = file.delete()
                    deleted = success && delete
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return deleted
            }
            return false
        }
        // For a plain file, the result is that of delete(); an exception is printed and counts as
        // failure.
        var delete = false
        try {
            delete = file.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return delete
    }
}
