package com.beltalia.momo.common.tools

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.beltalia.momo.common.base.WebActivity
import com.beltalia.momo.entity.WebInfo
import com.beltalia.momo.module.msg.view.DynamicMessageActivity
import com.beltalia.momo.module.msg.view.SystemMessageActivity
import com.beltalia.momo.module.my.view.ActivityBayCoin

/**
 * h5 跳转app方法
 */
object H5Toos {


    /**
     * 开始跳转
     */
    fun loodUrl(url: String, context: Context) {
        // The marker may appear anywhere in the string, not only at its start; any URL without it
        // opens WebActivity with the full URL as the "url" extra.
        if (url.contains("mmomo://webview?")) {
            this.resolver(url, context)
        } else {
            context.startActivity(Intent(context, WebActivity::class.java).putExtra("url", url))
        }

    }

    /**
     * 解析
     */
    fun resolver(url: String, context: Context) {
        val url1 = url.replace("mmomo://webview?", "")
        // Malformed JSON gives null, and the Elvis return below then exits without starting
        // anything.
        val webInfo = try {
            Gson().fromJson<WebInfo>(url1, WebInfo::class.java)
        } catch (e: JsonParseException) {
            null
        } ?: return

        // A null activity, or a value matching no branch, starts no screen.
        webInfo.activity?.let {
            when (it) {
                "chatPage" -> {
                }
                "recordMsg" -> {
                    context.startActivity(Intent(context, DynamicMessageActivity::class.java))
                }
                "systemMsg" -> {
                    context.startActivity(Intent(context, SystemMessageActivity::class.java))
                }
                "recharge" -> {
                    context.startActivity(Intent(context, ActivityBayCoin::class.java))
                }
            }
            return
        }


    }
}
