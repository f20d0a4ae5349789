/*
 * Wraps the Umeng analytics and push SDKs behind one object. initUM configures the common SDK,
 * while initUMPush registers the device, binds the stored user id as an alias, installs message
 * and click handlers, and registers the vendor push channels. Received notifications and
 * custom-action clicks both become a local broadcast with action MESSAGE_FILTER that carries the
 * message extras under PUSH_MESSAGE, tagged through BROADCAST_TYPE. The alias calls in initUMPush
 * and deleteAlias read the user id from the sp_userinfo preferences, so that id must be stored
 * there first. openPush and closePush report the SDK result as "0" or "1".
 */
package com.beltalia.um_utils

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.util.Log
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengCallback
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar
import android.app.Application
import com.beltalia.um_utils.UMConstant.ALIAS_TYPE
import com.beltalia.um_utils.UMConstant.BROADCAST_TYPE
import com.beltalia.um_utils.UMConstant.CLICK_NOTIFICATION
import com.beltalia.um_utils.UMConstant.MESSAGE_FILTER
import com.beltalia.um_utils.UMConstant.PUSH_MESSAGE
import com.beltalia.um_utils.UMConstant.RECEIVED_MESSAGE
import com.beltalia.um_utils.UMConstant.UMENG_APPKEY
import com.beltalia.um_utils.UMConstant.UMENG_MESSAGE_SECRET
import java.io.Serializable
import java.util.HashMap

object UMManger {
  /**
   * Sent globally after every register attempt, success or failure, so the intent alone does not
   * reveal the outcome.
   */
  const val UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS"
  const val TAG = "UMManger"
  
  fun initUM(context: Context) {
    // Passes the push message secret as the last argument, along with the app key and a fixed
    // channel name.
    UMConfigure.init(context, UMENG_APPKEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE, UMENG_MESSAGE_SECRET)
    //sdk日志开关，正式环境下需要关闭日志
    UMConfigure.setLogEnabled(false)
    
    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
  }
  
  fun onAppStart(context: Context) {
    PushAgent.getInstance(context).onAppStart()
  }
  
  fun initUMPush(context: Application) {
    val pushAgent = PushAgent.getInstance(context)
    // Fixed to com.beltalia.momo rather than read from the context.
    pushAgent.setResourcePackageName("com.beltalia.momo")
    //通知声音设置
    pushAgent.notificationPlaySound = 0
    
    // 注册推送服务，每次调用register方法都会回调该接口
    pushAgent.register(object : IUmengRegisterCallback {
      override fun onSuccess(deviceToken: String) {
        //注册成功会返回device token
        Log.i(TAG, "device token: $deviceToken")
        context.sendBroadcast(Intent(UPDATE_STATUS_ACTION))
      }
      
      override fun onFailure(errorCode: String, errorMessage: String) {
        Log.i(TAG, "register failed: $errorCode $errorMessage")
        context.sendBroadcast(Intent(UPDATE_STATUS_ACTION))
      }
    })
    
    /**
     * 友盟推送设置别名
     */
    val mPerferences = context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
    // A missing user id becomes an empty string, which the check below skips, so no alias is
    // added.
    val userId = mPerferences.getString("user_id", "")
    Log.i(TAG, "设置别名成功:$userId")
    if (userId != null && userId.isNotEmpty()) {
      pushAgent.addAlias(userId, ALIAS_TYPE) { isSuccess, message ->
        if (isSuccess) {
          Log.i(TAG, "设置别名成功:$message")
        } else {
          Log.i(TAG, "设置别名失败：$message")
        }
      }
    }
    
    //设置消息接收回调
    pushAgent.messageHandler = object : UmengMessageHandler() {
      override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
        // Falls back to a new map when the message or its extras are null, so the broadcast is
        // still sent with at least the type tag.
        val map = (msg?.extra ?: HashMap<String, String>())
        map[BROADCAST_TYPE] = RECEIVED_MESSAGE
        val targetId = map["type"]
        if (context != null) {
          val localBroadcastManager = LocalBroadcastManager.getInstance(context)
          // The cast to Serializable needs the map to be a serializable implementation such as
          // HashMap; receivers read it back under PUSH_MESSAGE.
          val broadcast = Intent().putExtra(PUSH_MESSAGE, map as Serializable)
            .setAction(MESSAGE_FILTER)
          localBroadcastManager.sendBroadcast(broadcast)
        }
        // Clears the text before the default handling runs, so that handling sees an empty body.
        msg?.text = ""
        super.dealWithNotificationMessage(context, msg)
      }
    }
    
    pushAgent.notificationClickHandler = object : UmengNotificationClickHandler() {
      // Only custom-action clicks are forwarded; the broadcast differs from the received one only
      // in its CLICK_NOTIFICATION tag, and nothing here calls the superclass.
      override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
        val map = (msg?.extra ?: HashMap<String, String>())
        map[BROADCAST_TYPE] = CLICK_NOTIFICATION
        if (context != null) {
          val localBroadcastManager = LocalBroadcastManager.getInstance(context)
          val broadcast = Intent().putExtra(PUSH_MESSAGE, map as Serializable)
            .setAction(MESSAGE_FILTER)
          localBroadcastManager.sendBroadcast(broadcast)
        }
      }
    }
    
    //厂商通道注册
    MiPushRegistar.register(context, "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY")
    // Vendor channel registration runs after the handlers are set.
    HuaWeiRegister.register(context)
    VivoRegister.register(context)
  }
  
  /**
   * 设置别名
   */
  fun addAlias(context: Context, alias: String?) {
    // A null alias is ignored without a log; an empty string is still passed on.
    if (alias != null) {
      val pushAgent = PushAgent.getInstance(context)
      pushAgent.addAlias(alias, ALIAS_TYPE) { isSuccess, message ->
        if (isSuccess) {
          Log.i(TAG, "设置别名成功:$message")
        } else {
          Log.i(TAG, "设置别名失败：$message")
        }
      }
    }
  }
  
  /**
   * 移除别名
   */
  fun deleteAlias(context: Context) {
    val pushAgent = PushAgent.getInstance(context)
    val mPerferences = context.getSharedPreferences("sp_userinfo", Context.MODE_PRIVATE)
    // Removes whatever id is currently stored, so it must run before that preference is cleared or
    // replaced; an absent id sends an empty alias.
    pushAgent.deleteAlias(mPerferences.getString("user_id", ""), ALIAS_TYPE) { isSuccess, message ->
      if (isSuccess) {
        Log.i(TAG, "移除别名成功:$message")
      } else {
        Log.i(TAG, "移除别名失败：$message")
      }
    }
  }
  
  /**
   * 开启接收推送
   */
  fun openPush(context: Context, resultCallback: (String) -> Unit) {
    val mPushAgent = PushAgent.getInstance(context)
    mPushAgent.enable(object : IUmengCallback {
      override fun onSuccess() {
        // "0" means success and "1" means failure; the SDK's error strings are dropped.
        resultCallback.invoke("0")
      }
      
      override fun onFailure(s: String?, s1: String?) {
        resultCallback.invoke("1")
      }
    })
  }
  
  /**
   * 关闭接收推送
   */
  fun closePush(context: Context, resultCallback: (String) -> Unit) {
    val mPushAgent = PushAgent.getInstance(context)
    // Uses the same "0"/"1" convention as openPush.
    mPushAgent.disable(object : IUmengCallback {
      override fun onSuccess() {
        resultCallback.invoke("0")
      }
      
      override fun onFailure(s: String?, s1: String?) {
        resultCallback.invoke("1")
      }
    })
  }
  
  fun isApkInDebug(context: Context?): Boolean {
    try {
      // A null context throws at !!, is caught, and yields false, as does any other exception.
      val info = context!!.applicationInfo
      // Infix and binds tighter than !=, so this tests (flags and FLAG_DEBUGGABLE) != 0.
      return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: Exception) {
    }
    return false
  }
}
