// Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk): there is no Meizu push service here,
// registering only logs.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MeizuPushManager", "register " + appId);
    }
}
