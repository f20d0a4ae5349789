/*
 * Routes broadcast intents that come from push notifications and from the IM layer. An intent
 * carrying "im_callback_type" goes to setIMCallback. Otherwise the serialized "push_message" map
 * is read, and its "broadcast_type" chooses between handling a notification tap and handling a
 * received message. For a tap, the push "type" code decides which activity to start. Every start
 * from here adds FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an activity. Login
 * state is the SP "user_id" value, and an empty value stops types 11, 13 and 15 with a toast.
 */
package com.beltalia.momo.module.msg

import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.beltalia.base_util.utils.SP
import com.beltalia.momo.common.tools.H5Toos
import com.beltalia.momo.common.tools.LogUtil
import com.beltalia.momo.common.tools.ToastUtil
import com.beltalia.momo.common.view.DialogActivity
import com.beltalia.momo.module.MainActivity
import com.beltalia.momo.module.msg.view.SystemMessageActivity
import com.beltalia.momo.module.my.view.MyLinkActivity

class MessageReceiver : BroadcastReceiver() {

    /**
     * 接收推送通知，根据扩展参数显示自定义的界面
     * @param context 上下文
     * @param intent 数据
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if(intent!=null && intent.hasExtra("im_callback_type")){  //IM回调的状态处理
            setIMCallback(context,intent)
        }else if(intent!=null){
            val map = intent.getSerializableExtra("push_message")
            if (map!=null){
                // The cast assumes the serialized extra is a HashMap, so any other Serializable
                // throws ClassCastException here.
                val data  = map as HashMap<*,*>
                // Any broadcast_type other than the two below, including a missing one, is
                // ignored.
                when(data.get("broadcast_type")){
                    "click_notification"->{
                        onclickNotification(data,context)
                    }
                    "received_message"->{
                        receiveMessage(data)
                    }
                }
            }
        }
    }

    /**
     * 接收消息
     */
    private fun receiveMessage(map: HashMap<*, *>) {
        // Messages of type "12" are dropped without logging, and every other type is logged and
        // passed to getPushData.
        when (map["type"]) {
            "12" -> {
            }
            else -> {
                LogUtil.I("收到推送消息$map")
                getPushData(map)
            }
        }
    }

    /**
     * 推送点击
     */
    private fun onclickNotification(map: HashMap<*, *>, context: Context?) {
        // toString on a missing key gives the text "null", so a map without "type" matches no case
        // and falls to the else branch, which opens MainActivity.
        val type = map["type"].toString()
        val content = map["data"].toString()
        // Read once here and checked only by types 11, 15 and 13.
        val userId = SP.getUser("user_id")
        when (type) {
            "1" -> {    //系统公告
            val intent = Intent(context,SystemMessageActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context?.startActivity(intent)
            }
            "2" -> {    //点击关注事件
                val intent = Intent(context,MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("follow_dynamic_notification","follow_dynamic_notification")
                context?.startActivity(intent)
            }
            "16" -> {
            val intent = Intent(context,DialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Types 16 and 6 both open DialogActivity and differ only in the "type" extra,
                // while the map's "result" entry is passed as "value".
                intent.putExtra("type","neworder")
                intent.putExtra("value",map["result"].toString())
                context?.startActivity(intent)
            }
            "11" -> {
                // Types 11 and 15 only check login, so with a stored user id they start nothing.
                if (userId.isEmpty()){
                    ToastUtil.show("你还没有登录哦！请先登录")
                    return
                }

            }
            "15" -> {
                if (userId.isEmpty()) {
                    ToastUtil.show("你还没有登录哦！请先登录")
                    return
                }
            }
            "13" -> {
                if (userId.isEmpty()) {
                    ToastUtil.show("你还没有登录哦！请先登录")
                    return
                }
                // Type 13 passes the map's "data" entry as the dialog value, with type "caller".
                context?.startActivity(Intent( context,DialogActivity::class.java).putExtra("type","caller").putExtra("value",content).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

            }
            "3" -> {
            val intent = Intent(context,MyLinkActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Opens MyLinkActivity with the position extra set to 2.
                intent.putExtra("position",2)
                context?.startActivity(intent)
            }
            "4" -> {    //通知中包涵h5页面跳转
            context?.let {
                val url = map["url"].toString()
                // The ContextWrapper adds FLAG_ACTIVITY_NEW_TASK to every activity H5Toos starts
                // through it, because the receiver context cannot start activities without a new
                // task.
                H5Toos.loodUrl(url, object : ContextWrapper(it) {
                    override fun startActivity(intent: Intent) = super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                })
            }
            }
            "6" -> {
            val intent = Intent(context,DialogActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.putExtra("type","poprob")
                intent.putExtra("value",map["result"].toString())
                context?.startActivity(intent)

            }
            "5" -> {
            }

            else -> {
                // Unknown codes, including "null" from a missing type, open MainActivity, while
                // "5" does nothing.
                context?.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
    }

    //按推送类型读取扩展字段
    private fun getPushData(map: Map<*, *>) {
        // Each branch compares the string form of "type", so a missing type ends in the final else
        // branch.
        if (map["type"].toString() == "11") {
            // Types 11 and 15 stop early when no user id is stored.
            if (SP.getUser("user_id") == "") return
            val fastId = map["fast_id"].toString()
            val time = map["time"].toString()
        } else if (map["type"].toString() == "15") {
            if (SP.getUser("user_id") == "") return
            val fastId = map["fast_id"].toString()
            val time = map["time"].toString()
        } else if (map["type"].toString() == "13") {
            val name = map["data"].toString()
        } else if(map["type"].toString() == "3"){
            val url = map["url"].toString()
        } else if(map["type"].toString() == "1"){   //系统通知
            val url = map["url"].toString()
        }
        else {
            val content = map["data"].toString()

        }
    }

    /**
     * IM收到通知
     */
    private fun setIMCallback(context: Context?, intent: Intent?) {
        // Only "KickedOffline" is handled, and it sends the "TAG" extra rather than "type" to
        // DialogActivity. The local intent shadows the parameter.
        when (intent?.getStringExtra("im_callback_type")) {
            "KickedOffline" -> {

                if(context!=null){
                    val intent = Intent(context,DialogActivity::class.java)
                    intent.putExtra("TAG","Kicked_offline")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)

                }
            }
        }
    }

}
