/*
 * A screen that loads the "url" extra in a WebView with JavaScript and DOM storage on. Without a
 * "title" extra, the page's own title fills the title bar as it arrives. Back steps through the
 * page history first, and the WebView is destroyed with the activity.
 */
package com.beltalia.momo.common.base

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.beltalia.momo.R

/**
 * 网页: 打开 extra "url"；标题用 extra "title"，没有时用网页自己的标题
 */
class WebActivity : BaseActivity() {
    private lateinit var webView: WebView

    override fun bindLayout(): Int = R.layout.activity_web

    override fun useTitleBar(): Boolean = true

    override fun initWidgets() {
        webView = findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String?) {
                if (intent.getStringExtra("title") == null && !title.isNullOrEmpty()) setTitleBarText(title)
            }
        }
    }

    override fun loadData() {
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        // isInitialized covers an activity that is destroyed before initWidgets assigned the view.
        if (::webView.isInitialized) webView.destroy()
        super.onDestroy()
    }
}
