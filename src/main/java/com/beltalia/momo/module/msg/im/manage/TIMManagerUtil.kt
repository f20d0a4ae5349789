/*
 * Wraps the Tencent IM SDK setup for the app. initTIM configures and starts the SDK, attaches
 * user-status, connection and message-extension listeners, then registers offline-push handling
 * and a device-brand push service. initTIM has to run before loginTIM, logOutTIM and getLoginUser,
 * which use the same TIMManager and V2TIMManager singletons. Login reads stored credentials from
 * SP and retries itself every 30 seconds on failure. sendMessage relays SDK events, such as a
 * forced logout, to the rest of the app as a local broadcast.
 */
package com.beltalia.momo.module.msg.im.manage

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.meizu.cloud.pushsdk.PushManager
import com.meizu.cloud.pushsdk.util.MzSystemUtils
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.R
import com.beltalia.tim.manage.HMSAgent
import com.tencent.imsdk.TIMConnListener
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMSdkConfig
import com.tencent.imsdk.TIMUserConfig
import com.tencent.imsdk.TIMUserStatusListener
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt
import com.tencent.imsdk.session.SessionWrapper
import com.tencent.imsdk.utils.IMFunc
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.vivo.push.PushClient
import com.xiaomi.mipush.sdk.MiPushClient
import org.android.agoo.xiaomi.MiPushRegistar

object TIMManagerUtil {
    fun initTIM(context: Context) {
        val sdkConfig: TIMSdkConfig = TIMSdkConfig(0) // Tencent IM SDKAppID
        sdkConfig.enableLogPrint(true)
            .setLogLevel(3)
        TIMManager.getInstance().init(context, sdkConfig)
        val userConfig: TIMUserConfig = TIMUserConfig()
        userConfig.setUserStatusListener(object : TIMUserStatusListener {
            // Fires when the session is pushed offline, for example by a login elsewhere.
            // Receivers of the push_message broadcast then get im_callback_type "KickedOffline".
            override fun onForceOffline() {
                sendMessage(context, "KickedOffline")
            }

            override fun onUserSigExpired() {
            }

        })
        userConfig.connectionListener = object : TIMConnListener {
            override fun onConnected() {}
            override fun onDisconnected(code: Int, desc: String) {}
            override fun onWifiNeedAuth(name: String) {}
        }
        // Read receipts and the revoke listener are set on the extension wrapper, which is then
        // handed to RefreshEvent and MessageEvent. The TIMUserConfig returned by MessageEvent's
        // init is the one installed on the manager.
        val userConfigMsgExt = TIMUserConfigMsgExt(userConfig)
            .enableReadReceipt(true)
            .setMessageRevokedListener { locator -> }
        RefreshEvent.getInstance().init(userConfigMsgExt)
        RefreshEvent.getInstance().init(userConfigMsgExt)
        val finalUserConfig = MessageEvent.getInstance().init(userConfigMsgExt)
        // The user config is installed after TIMManager.init and before any login, so its
        // listeners apply to the session that login starts.
        TIMManager.getInstance().userConfig = finalUserConfig
        setOffLineMsgPush(context)
        // The cast requires that initTIM receives the Application itself; any other Context throws
        // ClassCastException here.
        setIM(context as Application)
    }

    private fun setOffLineMsgPush(context: Context) {
        // The isMainProcess check registers the offline-push listener only in the app's main
        // process, not in any other process the app runs.
        if (SessionWrapper.isMainProcess(context)) {
            Log.d("MyApplication", "main process")
            TIMManager.getInstance()
                .setOfflinePushListener { notification ->
                    Log.d("MyApplication", "recv offline push")
                    notification.doNotify(context, R.drawable.ic_launcher_round_qinba) // 消息离线后可以自己弹出通知栏提示，也可以异步进行其他逻辑处理
                }
        }
    }

    /**
     * Logs in only when both perfect_number and user_sig are stored and non-empty. Otherwise it
     * returns without logging in and schedules no retry.
     */
    fun loginTIM(context: Application) {
        val perfect_number = SP.getUser("perfect_number")
        val userSig = SP.getUser("user_sig")
        if (perfect_number.isNotEmpty() && userSig.isNotEmpty()) {
            V2TIMManager.getInstance().login(perfect_number, userSig, object : V2TIMCallback {
                override fun onSuccess() {
                    MessageEvent.getInstance()
                    MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
                }

                override fun onError(code: Int, desc: String) {
                    Log.d("im", "错误码：" + code + " 错误信息" + desc)
                    // Handler() binds to the Looper of the thread that runs onError. Every failure
                    // schedules another loginTIM call 30000 ms later, with no limit on the number
                    // of attempts.
                    val handler = Handler()
                    handler.postDelayed({ loginTIM(context) }, 30000)
                }
            })
        }

    }

    fun logOutTIM() {
        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onSuccess() {}
            override fun onError(code: Int, desc: String) {}
        })
    }

    private fun sendImageText(path: String, toUserId: String) {
        val message: V2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path)
        V2TIMManager.getMessageManager().sendMessage(
            message,
            toUserId,
            null,
            0,
            true,
            null,
            object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(v2TIMMessage: V2TIMMessage) {
                }

                override fun onError(code: Int, desc: String) {
                }

                override fun onProgress(progress: Int) {}
            })
    }

    /**
     * Reads the login user id from the TIMManager singleton, so initTIM must already have run.
     */
    fun getLoginUser(): String {
        return TIMManager.getInstance().loginUser
    }

    /**
     * Picks at most one vendor push service by device brand, checked in this order. A device that
     * matches none of the checks, or a call outside the main process, registers none.
     */
    private fun setIM(context: Application) {
        if (SessionWrapper.isMainProcess(context)) {
            if (IMFunc.isBrandXiaoMi( )) { // 小米离线推送
                val APP_ID = ""
                val APP_KEY = ""
                MiPushClient.registerPush(context, APP_ID, APP_KEY)
            } else if (IMFunc.isBrandHuawei()) {
                HMSAgent.init(context)
            } else if ( MzSystemUtils.isBrandMeizu(context)) {
                val APP_ID = ""
                val APP_KEYY = ""
                PushManager.register(context, APP_ID, APP_KEYY)
            } else if (IMFunc.isBrandVivo()) {
                PushClient.getInstance(context).initialize();
            }
        }
    }

    // 通过本地广播发送通知消息

    fun sendMessage(context: Context, type: String?) {
        // Receivers registered with LocalBroadcastManager for the action push_message read the
        // event kind from the im_callback_type extra. A null type is put into the extra as null.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent()
                .putExtra("im_callback_type", type)
                .setAction("push_message")
        )
    }
}
