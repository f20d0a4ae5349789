/*
 * Opens a screen where the user can grant this app's permissions. jumpPermissionPage picks a
 * vendor intent by lowercased manufacturer name and tries it through start. When no vendor
 * matched, or the launch threw, it falls back to the standard app details screen.
 */
package com.beltalia.momo.common.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 跳到本应用的权限设置页: 小米、魅族、华为用各自的权限页，打不开或其他机型用系统的应用详情页
 */
public class PermissionPageUtils {
    private final Context context;

    public PermissionPageUtils(Context context) {
        this.context = context;
    }

    public void jumpPermissionPage() {
        String pkg = context.getPackageName();
        Intent intent = null;
        // Lowercasing lets "Xiaomi" or "HUAWEI" match the checks below. A null manufacturer
        // becomes an empty string, which matches no vendor and goes straight to the fallback.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR")
                    .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                    .putExtra("extra_pkgname", pkg);
        } else if (brand.contains("meizu")) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC").putExtra("packageName", pkg);
        } else if (brand.contains("huawei")) {
            // This intent names only the component, with no package extra, so the screen that
            // opens is not tied to this app.
            intent = new Intent().setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.permissionmanager.ui.MainActivity"));
        }
        // The fallback runs when no vendor matched or when start returned false, for example
        // because the named vendor activity does not exist on the device. Its own result is
        // ignored.
        if (intent == null || !start(intent)) {
            start(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null)));
        }
    }

    /**
     * Returns false instead of throwing on any exception, so a vendor intent that cannot be
     * resolved leads to the fallback. FLAG_ACTIVITY_NEW_TASK is added because the stored context
     * need not be an Activity.
     */
    private boolean start(Intent intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
