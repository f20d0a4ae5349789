// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk.utils;

import android.os.Build;

/** Device brand checks (for the vendor push channels). */
public class IMFunc {
    private static boolean brand(String... names) {
        for (String n : names) if (n.equalsIgnoreCase(Build.BRAND) || n.equalsIgnoreCase(Build.MANUFACTURER)) return true;
        return false;
    }

    public static boolean isBrandXiaoMi() { return brand("xiaomi", "redmi"); }

    public static boolean isBrandHuawei() { return brand("huawei", "honor"); }

    public static boolean isBrandVivo() { return brand("vivo"); }
}
