/*
 * Toggles the soft keyboard of an activity through InputMethodManager, using one shared instance;
 * a null activity is ignored.
 */
package com.beltalia.momo.common.tools;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘: 开着就关，关着就开
 */
public class FindUtils {
    private static final FindUtils instance = new FindUtils();

    public static FindUtils getInstance() {
        return instance;
    }

    public void HideShowSoftKey(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED is not hidden by the
        // toggle.
        if (imm != null) imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
