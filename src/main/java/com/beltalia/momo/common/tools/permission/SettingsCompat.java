/*
 * Checks the draw-over-other-apps permission and opens the system screen where it is granted.
 */
package com.beltalia.momo.common.tools.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 悬浮窗权限
 */
public class SettingsCompat {

    public static boolean canDrawOverlays(Context context) {
        // Before Android M this permission is granted at install, so the answer is true without
        // asking Settings.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** 打开本应用的悬浮窗权限设置页 */
    public static void manageDrawOverlays(Activity activity) {
        // The package: Uri makes the system screen open at this app's entry.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
