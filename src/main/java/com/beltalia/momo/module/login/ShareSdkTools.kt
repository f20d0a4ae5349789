package com.beltalia.momo.module.login

import android.app.Activity

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK

import com.beltalia.momo.common.tools.LogUtil

/**
 * Starts third-party sign-in for the platform named by type and passes the platform's exported
 * account data to the listener on the UI thread. Any stored authorization is removed first, then
 * the listener is attached, and showUser(null) starts the flow.
 */
object ShareSdkTools {
    fun login(activity: Activity, type: String, loginListener: ShareSdkLoginListener) {
        var weChat = ShareSDK.getPlatform(type)
        weChat.removeAccount(true)
        weChat.SSOSetting(false)  //设置false表示使用SSO授权方式
        weChat.setPlatformActionListener(object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, data: HashMap<String, Any>?) {
                activity.runOnUiThread {
                    // str is null when the callback gives no platform.
                    var str = platform?.getDb()?.exportData()
                    loginListener.finish(str)

                }


            }

            override fun onCancel(platform: Platform?, action: Int) {
                "$platform"


            }

            override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                LogUtil.I("$platform")


            }

        })

        weChat.showUser(null)


    }


}
