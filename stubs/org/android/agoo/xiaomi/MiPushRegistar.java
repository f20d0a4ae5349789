// Stand-in for UMeng's Xiaomi push channel (org.android.agoo.xiaomi, umeng xiaomi-umengaccs):
// there is no Xiaomi push service here, registering only records the app id.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegistar", "register " + appId);
    }
}
