/*
 * Base for the app's fragments: onCreateView inflates bindLayout(), then onViewCreated binds
 * ButterKnife views, looks up an optional title bar by R.id.title_bar, and runs initData,
 * initWidgets and setListeners before loadData. A subclass that wants events calls
 * isRegisterEventBus() in one of the three setup hooks. The fragment then registers with the
 * default EventBus after those hooks and unregisters in onDestroyView, and each non-null EventBase
 * arrives in receiveEvent on the main thread. onClick lets through at most one click per 300 ms to
 * onWidgetsClick, and click() wires views to it.
 */
package com.beltalia.momo.common.base

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.beltalia.base_util.utils.EventBase
import com.beltalia.momo.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Fragment 基类，与 BaseActivity 同一套流程: 加载 bindLayout() 后依次 initData、initWidgets、
 * setListeners，需要时注册 EventBus，最后 loadData
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {
    /**
     * Assigned in onAttach; reading it before attach throws UninitializedPropertyAccessException.
     */
    protected lateinit var mContext: Context
    private var loadingDialog: Dialog? = null
    private var lastClickTime: Long = 0
    private var registerEventBus = false
    /**
     * Null when the layout has no R.id.title_bar view; the setTitleBar helpers then do nothing and
     * return null.
     */
    private var titleBar: TitleBar? = null

    protected abstract fun bindLayout(): Int
    protected open fun initData() {}
    protected open fun initWidgets() {}
    protected open fun setListeners() {}
    protected open fun loadData() {}
    protected open fun onWidgetsClick(v: View) {}
    protected open fun receiveEvent(event: EventBase<Any>?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(bindLayout(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds before the hooks run, so bound fields are ready in initData.
        ButterKnife.bind(this, view)
        titleBar = view.findViewById(R.id.title_bar)
        initData()
        initWidgets()
        setListeners()
        // 与 BaseActivity 一样，isRegisterEventBus() 须在以上三步中调用才生效
        if (registerEventBus && !EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check matters because EventBus throws when the same subscriber
            // registers twice.
            EventBus.getDefault().register(this)
        }
        loadData()
    }

    override fun onDestroyView() {
        // registerEventBus stays true once set, so a view rebuilt from the back stack registers
        // again in onViewCreated and is unregistered here each time.
        if (registerEventBus) EventBus.getDefault().unregister(this)
        // Dismisses the dialog so it does not stay on screen after the view is gone.
        dismissLoadingDialog()
        super.onDestroyView()
    }

    /** 设置是否需要注册EventBus */
    protected fun isRegisterEventBus() {
        registerEventBus = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: EventBase<Any>?) {
        // Null events are dropped here and never reach receiveEvent.
        event?.let { receiveEvent(it) }
    }

    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        // lastClickTime moves only on accepted clicks: after a click at 1000 ms, one at 1200 (gap
        // 200) is dropped and one at 1350 (gap 350) passes.
        if (currentTime - lastClickTime > 300) {
            lastClickTime = currentTime
            onWidgetsClick(v)
        }
    }

    protected fun click(vararg views: View) {
        for (view in views) view.setOnClickListener(this)
    }

    /** 弹出加载动画 */
    open fun showLoadingDialog() {
        // Returns without showing anything while the fragment is detached.
        val context = context ?: return
        // Closes a dialog shown earlier before replacing the field, so the old one is not left
        // open.
        dismissLoadingDialog()
        loadingDialog = Dialog(context, R.style.loading_dialog).apply {
            // -1, -1 are MATCH_PARENT for width and height.
            setContentView(View.inflate(context, R.layout.layout_progress_view_6, null), ViewGroup.LayoutParams(-1, -1))
            // The back key cancels the dialog, but touches outside it do not.
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /** 关闭加载动画 */
    open fun dismissLoadingDialog() {
        loadingDialog?.apply { if (isShowing) dismiss() }
    }

    /** 布局里有 R.id.title_bar 时可用的标题栏方法 */
    protected fun setTitleBarText(title: String?) = titleBar?.setTitleBarText(title)

    protected fun setTitleBarRight(@DrawableRes drawable: Int) = titleBar?.setRightDrawable(drawable)

    protected fun setTitleBarRightClick(func: (View) -> Unit) = titleBar?.setTitleBarRightClick { func(it) }
}
