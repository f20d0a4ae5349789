// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/** A push for a message that came while the app was away; doNotify shows it in the notification bar. */
public class TIMOfflinePushNotification {
    private final String title, content;

    TIMOfflinePushNotification(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() { return title; }

    public String getContent() { return content; }

    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel("im", "IM", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(context, "im");
        } else {
            b = new Notification.Builder(context);
        }
        nm.notify((int) System.currentTimeMillis(), b.setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true).build());
    }
}
