// Stand-in for the Huawei HMS 2.x push SDK (com.huawei.hms.support.api.push): the receiver whose
// subclass gets the push token and pass-through messages. No HMS sends to it here.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onToken(Context context, String token) {
    }

    public void onPushMsg(Context context, byte[] msgBytes, String token) {
    }
}
