/*
 * Shows a web page in a dialog-themed window pinned to the bottom of the screen, loading the
 * address passed in the "WEB_URL" intent extra. initData reads that address and sizes the window.
 * initWidgets loads whatever url holds, so initData must run before it or an empty address is
 * loaded. Back presses from the arrow or the hardware key step back through page history first and
 * close the screen only when none is left. Links with mailto and tel schemes go to other apps
 * through intents, and any other link loads in the same view.
 */
package com.beltalia.momo.module.msg

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity1
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity1 : BaseActivity1() {
    // Stays empty until initData runs, and also stays empty when the extra is missing.
    private var url = ""

    override fun bindLayout(): Int {
        return R.layout.activity_web_view
    }

    override fun initData() {
        url = intent.getStringExtra("WEB_URL") ?: ""
        // Bottom gravity, full width and a height that wraps the content make the dialog-themed
        // window (see useDialogTheme) sit as a panel along the bottom edge.
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    override fun loadData() {

    }

    override fun initWidgets() {
        // Goes back one page while the WebView has history. With no history left it finishes the
        // activity.
        back_iv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (web_view.canGoBack()) {
                    web_view.goBack()
                } else {
                    finish()
                }
            }
        })

        web_view.isHorizontalScrollBarEnabled = false
        web_view.isVerticalScrollBarEnabled = false

        val mWebSetting = web_view.settings
        // Every load goes to the network and ignores cached copies.
        mWebSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebSetting.javaScriptEnabled = true
        mWebSetting.domStorageEnabled = true
        mWebSetting.javaScriptCanOpenWindowsAutomatically = true
        // Pinch zoom is on, but with displayZoomControls off the on-screen zoom buttons stay
        // hidden.
        mWebSetting.builtInZoomControls = true
        mWebSetting.displayZoomControls = false
        mWebSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        mWebSetting.loadWithOverviewMode = true //设置自适应屏幕加载
        // Together with loadWithOverviewMode, this honours the page's viewport tag and zooms wide
        // pages out to fit the screen width.
        mWebSetting.useWideViewPort = true
        // Page script can call this activity's @JavascriptInterface methods under the name "app".
        web_view.addJavascriptInterface(this, "app")
        // This refers to the property declared further down. Property initializers run when the
        // activity is constructed, and that happens before initWidgets, so the property is already
        // set here.
        web_view.webViewClient = webViewClient
        web_view.setOnKeyListener(onKeyEvent)
        web_view.loadUrl(url)
    }

    @JavascriptInterface
    fun pageJumpRecharge() {
    }

    @JavascriptInterface
    fun getUserToken(): String {
        return "SPUtil.ge"
    }

    @JavascriptInterface
    fun getUserId_2(): String {
        return "DataUtils.getUserData().user_id.toString()"
    }

    @JavascriptInterface
    fun getRoomId(): String {
        return ""
    }

    // Handles only key-down of the back key. With history it goes back and consumes the event.
    // Otherwise it calls onBackPressed and returns false.
    private val onKeyEvent: View.OnKeyListener = object : View.OnKeyListener {
        override fun onKey(view: View?, i: Int, keyEvent: KeyEvent): Boolean {
            if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                if (KeyEvent.KEYCODE_BACK == i) {
                    if ((view as WebView).canGoBack()) {
                        view.goBack()
                        return true
                    } else {
                        onBackPressed()
                    }
                }
            }
            return false
        }
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        // Returning true stops the WebView from loading the link by itself, so every non-mail,
        // non-phone link loads only through the explicit loadUrl below. For example, "tel:123"
        // opens the dialer, while an https link replaces the current page.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            if (request.url.toString().startsWith("mailto")) {
                val email = Intent(Intent.ACTION_SENDTO)
                email.data = Uri.parse(request.url.toString())
                startActivity(email)
            } else if (request.url.toString().startsWith("tel")) {
                val call = Intent(Intent.ACTION_DIAL, Uri.parse(request.url.toString()))
                // NEW_TASK starts the dialer in its own task rather than on top of this dialog's
                // stack.
                call.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(call)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.url.toString())
                } else {
                    view.loadUrl(request.toString())
                }
            }
            return true //链接已自行处理
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    companion object {
        const val TAG = "webView"
    }

    // Gives this activity the dialog theme that the bottom-panel window layout in initData relies
    // on.
    override fun useDialogTheme(): Boolean {
        return true
    }
}
