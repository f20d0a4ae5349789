// Stand-in for UMeng push (com.umeng.umsdk:push): handler of an arriving push message.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.d("UmengMessageHandler", "notification: " + (msg == null ? null : msg.text));
    }
}
