/*
 * Builds device identifiers. getLogin prefers ANDROID_ID and otherwise uses a random UUID kept in
 * the sp_device preferences. getUniqueId hashes that id together with a user id.
 */
package com.beltalia.momo.common.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备标识
 */
public class DeviceUtils {

    /** 登录用的设备号: ANDROID_ID，取不到时生成一个 UUID 存起来，以后都用它 */
    @SuppressLint("HardwareIds")
    public static String getLogin(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        SharedPreferences sp = context.getSharedPreferences("sp_device", Context.MODE_PRIVATE);
        id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // A UUID with its four dashes removed: 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply writes in the background, and the value is already in memory for the next
            // getString.
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** 本机加用户的唯一号(MQTT 的 clientId 用)，同一设备同一用户不变 */
    public static String getUniqueId(Context context, String userId) {
        // Built as the MD5 of device id + "_" + userId; it changes when either the user or the
        // device id changes.
        return MD5Util.getMD5(getLogin(context) + "_" + userId);
    }
}
