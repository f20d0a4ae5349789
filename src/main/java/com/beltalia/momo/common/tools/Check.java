/*
 * Static checks used across the app. Three click gates follow one pattern: each keeps its own
 * last-allowed time and returns true only when the gap reaches 1 s, 0.5 s or 2 s, updating that
 * time only when it returns true. They are synchronized, so two callers cannot both pass the same
 * gate at once. The other checks read runtime permissions, connectivity, the teenager flag in
 * sp_public, the device maker, the process name and build properties, and checkPass applies the
 * password rule as a regex.
 */
package com.beltalia.momo.common.tools;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

import com.beltalia.momo.common.manage.App;

import java.lang.reflect.Method;

/**
 * 各类检查: 权限、连点、网络、机型/模拟器、青少年模式、密码规则
 */
public class Check {
    /**
     * Times in ms of the last call each gate let through; they start at 0, so the first call
     * passes.
     */
    private static long lastClick, lastShortClick, lastTowClick;

    /** 房间还开在悬浮窗里(语音占着麦)时返回 true 并提示: 录音、拍视频、放语音前先退出房间 */
    public static boolean isFloatingWindow(App app) {
        // Only the field is checked: the room counts as floating while chatRoomFloatView is
        // non-null.
        if (app == null || app.chatRoomFloatView == null) return false;
        ToastUtil.show("您正在语音房间中，请先退出房间");
        return true;
    }

    /** 距上次放行超过 1 秒才放行(返回 true) */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // With a last pass at 5000 ms, a call at 5800 returns false and leaves lastClick at 5000,
        // so a call at 6000 passes.
        if (now - lastClick < 1000) return false;
        lastClick = now;
        return true;
    }

    /** 同上，间隔 0.5 秒 */
    public static synchronized boolean isFastShortClick() {
        long now = System.currentTimeMillis();
        if (now - lastShortClick < 500) return false;
        lastShortClick = now;
        return true;
    }

    /** 同上，间隔 2 秒 */
    public static synchronized boolean isFastTowClick() {
        long now = System.currentTimeMillis();
        if (now - lastTowClick < 2000) return false;
        lastTowClick = now;
        return true;
    }

    /** 密码必须为6-20位字母+数字(两者都要有) */
    public static boolean checkPass(String pass) {
        // The lookaheads require a digit and a letter, and the class allows only ASCII letters and
        // digits, so "abc123" passes, "abcdef" and "abc_123" fail, and null gives false.
        return pass != null && pass.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{6,20}$");
    }

    /**
     * Every listed permission must be granted; an empty list gives true.
     */
    private static boolean granted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** 麦克风权限 */
    public static boolean isHasPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean checkCameraPermission(Context context) {
        return granted(context, Manifest.permission.CAMERA);
    }

    public static boolean storagePermission(Context context) {
        return granted(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean positioningPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager or no active network counts as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** 移动数据网络是否可用 */
    public static boolean isMobileNetEnabled(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Checks only that the mobile network is available, not that it is the active or connected
        // one.
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return info != null && info.isAvailable();
    }

    /** 青少年模式: 公共信息 isTeenagers 为 "1" */
    public static boolean isTeenagerMode(Context context) {
        // Reads the sp_public preferences directly; a missing key or any value other than "1"
        // means off.
        return "1".equals(context.getSharedPreferences("sp_public", Context.MODE_PRIVATE).getString("isTeenagers", ""));
    }

    public static boolean isMIUI() {
        // Compares only Build.MANUFACTURER, ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** 小米的"后台弹出界面"权限(AppOps 10021)，非小米机返回 true */
    public static boolean hasBackgroundStartPermissionInMIUI(Context context) {
        if (!isMIUI()) return true;
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op checkOpNoThrow is not public API, so it is reached by reflection; any
            // failure there returns false.
            Method m = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            Object r = m.invoke(ops, 10021, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED gives true; any other mode, or a non-Integer result, gives false.
            return r instanceof Integer && (Integer) r == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /** 当前进程是否为主进程(进程名等于包名) */
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                // Decides on the first process whose pid matches this one.
                if (info.pid == Process.myPid()) return context.getPackageName().equals(info.processName);
            }
        }
        // When the process list is unavailable or this pid is not in it, the process is taken to
        // be the main one.
        return true;
    }

    /** 是否运行在模拟器上 */
    public static boolean isSimulator(Context context) {
        String fp = Build.FINGERPRINT == null ? "" : Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String hw = Build.HARDWARE == null ? "" : Build.HARDWARE;
        // Any single match counts as an emulator, for example a fingerprint starting with
        // "generic" or hardware "goldfish" or "ranchu".
        return fp.startsWith("generic") || fp.contains("emulator") || fp.contains("vbox")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || hw.equals("goldfish") || hw.equals("ranchu") || hw.contains("vbox86")
                || "google_sdk".equals(Build.PRODUCT) || "sdk".equals(Build.PRODUCT)
                || (Build.BRAND != null && Build.BRAND.startsWith("generic") && Build.DEVICE != null && Build.DEVICE.startsWith("generic"));
    }
}
