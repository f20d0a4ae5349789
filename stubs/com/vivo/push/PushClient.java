// Stand-in for the vivo push SDK (com.vivo.push): there is no vivo push service here,
// initialising only logs.
package com.vivo.push;

import android.content.Context;
import android.util.Log;

public class PushClient {
    private static PushClient instance;
    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public void initialize() {
        Log.d("VivoPushClient", "initialize " + context.getPackageName());
    }
}
