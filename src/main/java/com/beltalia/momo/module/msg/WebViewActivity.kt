/*
 * Shows a web page in a dialog-themed activity. initData reads the "WEB_URL" extra. initWidgets
 * then configures the WebView, exposes this activity to JavaScript as "app", installs the key
 * listener and the client, and finally loads the URL. Both the back icon and the hardware back key
 * step through WebView history before closing. The client intercepts every navigation: mailto
 * links open a send intent, tel links open the dialer, and everything else is loaded into the same
 * WebView.
 */
package com.beltalia.momo.module.msg

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import com.beltalia.momo.R
import com.beltalia.momo.common.base.BaseActivity

class WebViewActivity : BaseActivity() {
    private var url = ""

    override fun useDialogTheme(): Boolean {
        return true
    }

    override fun bindLayout(): Int {
        return R.layout.activity_web_view
    }

    override fun initData() {
        // A missing extra leaves url empty, and that empty string is still passed to loadUrl.
        url = intent.getStringExtra("WEB_URL") ?: ""
    }

    override fun initWidgets() {

        findViewById<ImageView>(R.id.back_iv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The WebView is looked up on each click rather than kept in a field.
                if (findViewById<WebView>(R.id.web_view).canGoBack()) {
                    findViewById<WebView>(R.id.web_view).goBack()
                } else {
                    finish()
                }
            }
        })

        findViewById<WebView>(R.id.web_view).apply {
            //设置禁止横向滚动条
            isHorizontalScrollBarEnabled = false
            //设置禁止纵向滚动条
            isVerticalScrollBarEnabled=false
            settings.apply {
                // LOAD_NO_CACHE makes every load fetch from the network.
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                domStorageEnabled = true
                javaScriptCanOpenWindowsAutomatically = true
                // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                builtInZoomControls = true
                displayZoomControls = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                loadWithOverviewMode = true
                useWideViewPort = true
            }

            // Page scripts reach this activity as window.app, and only methods annotated with
            // @JavascriptInterface are callable.
            addJavascriptInterface(this@WebViewActivity, "app")
            // The this@WebViewActivity qualifier is required because, inside apply, a bare
            // webViewClient would refer to the WebView's own property.
            webViewClient = this@WebViewActivity.webViewClient
            setOnKeyListener(onKeyEvent)
            loadUrl(this@WebViewActivity.url)
        }
    }

    override fun loadData() {
    }

    //加个js接口
    @JavascriptInterface
    fun pageJumpRecharge() {
    }

    @JavascriptInterface
    fun getUserId_2(): String {
        return "DataUtils.getUserData().user_id.toString()"
    }

    @JavascriptInterface
    fun getUserToken(): String {
        return "SPUtil.ge"
    }

    //    getRoomId供js获取当前房间号
    @JavascriptInterface
    fun getRoomId(): String {
        return ""
    }

    /**
     * Despite its name, webSettings holds the WebView itself, and the listener reacts only to
     * ACTION_DOWN of the back key.
     */
    private val onKeyEvent = View.OnKeyListener { v, keyCode, event ->
        val webSettings = v as WebView

        //点击返回按钮的时候判断有没有上一页
        if (event.action == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            if (webSettings.canGoBack()) {
                //返回上一页面
                webSettings.goBack()
                // The key event is consumed only when the WebView steps back in its history, and
                // otherwise the listener calls onBackPressed and returns false.
                return@OnKeyListener true
            } else {
                //退出H5界面
                onBackPressed()
            }
        }
        false
    }
    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)

        }

        // Every request is routed through this method, and the mailto and tel prefixes are matched
        // on the full URL string.
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            when {
                request.url.toString().startsWith("mailto") -> {
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse(request.url.toString())
                    try {
                        // A mailto link with no app able to handle it is ignored silently.
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                    }
                }
                request.url.toString().startsWith("tel") -> {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(
                        request.url.toString()
                    ))

                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                }
                else -> {
                    //如果是Android5.0以上的
                    if (Build.VERSION.SDK_INT >= 21) {
                        view.loadUrl(request.url.toString())
                    } else {
                        view.loadUrl(request.toString())
                    }
                }
            }
            // Returning true stops the WebView from loading by itself, so the else branch above
            // performs the load explicitly.
            return true
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)

        }
    }

    companion object{
        const val TAG = "webView"
    }
}
