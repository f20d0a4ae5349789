// Stand-in for UMeng push (com.umeng.umsdk:push): handler of a tap on a push notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
