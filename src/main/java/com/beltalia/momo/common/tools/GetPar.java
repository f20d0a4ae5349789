/*
 * Reads phone parameters, mostly through App.application, so those methods need the Application to
 * exist first. They return the device id from DeviceUtils.getLogin, the IMEI, the version name, a
 * density bucket and the screen size in pixels. The IMEI and version lookups return an empty
 * string instead of throwing.
 */
package com.beltalia.momo.common.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.beltalia.momo.common.manage.App;

/**
 * 手机参数: 设备号、IMEI、版本号、屏幕尺寸与密度档位
 */
public class GetPar {

    /** 设备号(ANDROID_ID)，取不到时为本机生成并保存的号 */
    public static String getDeviceId() {
        return DeviceUtils.getLogin(App.application);
    }

    /** IMEI，没有电话权限或系统不给时为 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) App.application.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without phone permission; the catch turns
            // that into an empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** 版本名，如 "1.0.0" */
    public static String getLocalVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** 屏幕密度档位: "1" hdpi 及以下，"2" xhdpi，"3" xxhdpi 及以上 */
    public static String checkPhoneMetric(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        // 240 dpi (hdpi) gives "1", 320 (xhdpi) gives "2", and 480 gives "3"; densities between
        // buckets go to the higher one, so 280 gives "2".
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "1";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "2";
        return "3";
    }

    public static int getPhoneW() {
        // Pixels from the Application's resources, not from an activity's window.
        return App.application.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneH() {
        return App.application.getResources().getDisplayMetrics().heightPixels;
    }
}
