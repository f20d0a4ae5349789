// Stand-in for OpenInstall (com.fm.openinstall; not served): install and wake-up parameters from the launching link; written from the app's callers.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

import org.json.JSONObject;

/**
 * A wake-up link (the launching Intent's data) gives its "channel" query parameter as the channel and all its
 * query parameters as the data (a JSON object). Install parameters would come from the link clicked before the
 * install, which no one can know here: they are empty.
 */
public class OpenInstall {
    private static Context context;

    public static void init(Context ctx) { context = ctx.getApplicationContext(); }

    public static void getInstall(AppInstallAdapter adapter) { adapter.onInstall(new AppData("", "")); }

    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        String channel = "", data = "";
        if (uri != null && uri.isHierarchical() && !uri.getQueryParameterNames().isEmpty()) {
            JSONObject json = new JSONObject();
            try {
                for (String k : uri.getQueryParameterNames()) json.put(k, uri.getQueryParameter(k));
            } catch (Exception ignored) {
            }
            channel = json.optString("channel");
            data = json.toString();
        }
        adapter.onWakeUp(new AppData(channel, data));
    }
}
