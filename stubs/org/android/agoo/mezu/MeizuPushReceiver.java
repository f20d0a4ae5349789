// Stand-in for UMeng's Meizu push channel receiver (org.android.agoo.mezu, umeng meizu-umengaccs):
// no Meizu push service sends to it here.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MeizuPushReceiver", "received " + intent.getAction());
    }
}
