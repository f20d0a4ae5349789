/*
 * Shows short or long toasts from any thread. On the main looper the toast is made at once. From
 * other threads it is posted to a Handler bound to the main looper. The application context is
 * used, so no Activity is needed.
 */
package com.beltalia.momo.common.tools;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltalia.momo.common.manage.App;

/**
 * 吐司提示，可在任意线程调用
 */
public class ToastUtil {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        // Null and empty messages are dropped without a toast.
        if (TextUtils.isEmpty(msg)) return;
        // Comparing loopers tells whether the caller is on the main thread. Off it, the toast is
        // posted there instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.application, msg, duration).show();
        } else {
            handler.post(() -> Toast.makeText(App.application, msg, duration).show());
        }
    }
}
