/*
 * Checks whether the user allows this app's notifications and opens the screen where they can turn
 * them on. The check goes through NotificationManagerCompat, and the screen opened depends on the
 * Android version.
 */
package com.beltalia.momo.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * 通知权限: 是否开着，以及打开本应用的通知设置页
 */
public class NotificationsUtils {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void requestNotify(Activity activity) {
        Intent intent;
        // From Android O there is a notification screen for a single app, picked by package name.
        // Older versions get the general app details screen, addressed by a package: Uri, where
        // notifications are one of the entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
