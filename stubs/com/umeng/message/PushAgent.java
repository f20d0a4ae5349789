// Stand-in for UMeng push (com.umeng.umsdk:push): its ACCS channel needs native libraries and
// UMeng's servers. Registration hands out a device token and aliases are kept in memory.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One shared instance per process keeps all push state in memory and contacts no server; every
 * callback runs at once on the caller's thread rather than later from the network, as UMeng's own
 * SDK answers.
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private final Map<String, String> aliases = new HashMap<>();
    private String deviceToken;
    private String resourcePackageName;
    private int notificationPlaySound;
    private boolean enabled = true;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
        Log.d("PushAgent", "onAppStart");
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public int getNotificationPlaySound() {
        return notificationPlaySound;
    }

    public void setNotificationPlaySound(int sound) {
        notificationPlaySound = sound;
    }

    /** Registers this device: the callback gets its device token, the same one on every call. */
    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callback) {
        aliases.put(type, alias);
        callback.onMessage(true, "alias " + alias + " added for " + type);
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callback) {
        boolean had = alias != null && alias.equals(aliases.get(type));
        if (had) {
            aliases.remove(type);
        }
        callback.onMessage(had, had ? "alias " + alias + " deleted" : "no alias " + alias + " for " + type);
    }

    public void enable(IUmengCallback callback) {
        enabled = true;
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        // Only flips a flag that nothing here reads, so, unlike UMeng, no delivery is actually
        // stopped; the callback always reports success.
        enabled = false;
        callback.onSuccess();
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
