// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): there is no Xiaomi push service here,
// registering only logs.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.d("MiPushClient", "registerPush " + appId);
    }
}
