/*
 * Shows a dialog naming a missing permission, whose positive button opens the app's permission
 * screen through PermissionPageUtils.
 */
package com.beltalia.momo.common.tools.permission;

import android.app.Activity;
import android.app.AlertDialog;

import com.beltalia.momo.common.tools.PermissionPageUtils;

/**
 * 缺少权限时的提示框: "去设置"打开本应用的权限设置页
 */
public class PermissionTools {

    /**
     * The name is placed in both the title and the message. A null negative listener means Cancel
     * only dismisses the dialog.
     */
    public static void permission(String name, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("需要" + name)
                .setMessage("请在设置中为本应用打开" + name + "，否则相关功能无法使用")
                .setPositiveButton("去设置", (dialog, which) -> new PermissionPageUtils(activity).jumpPermissionPage())
                .setNegativeButton("取消", null)
                .show();
    }
}
