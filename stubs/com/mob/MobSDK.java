// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static Boolean policyGranted;

    public static void init(Context ctx) { context = ctx.getApplicationContext(); }

    /** The application (found by itself when init was not called, as the SDK does). */
    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return context;
    }

    /** The user's answer to the privacy policy. */
    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) callback.onComplete(null);
    }

    public static Boolean isPolicyGranted() { return policyGranted; }
}
