/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager, keyed
 * by the focused view, a list of views, a raw window token, or after a short delay.
 */
package com.beltalia.momo.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboardUtils {

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏一组软键盘
     */
    public static void hideSoftKeyboard(Context context, List<View> views) {
        if (views == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each entry must be non-null, since its window token is read.
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示系统输入法
     *
     * @param view 获取焦点的View
     */
    public static boolean showSystemKeyBord(Context context, View view) {
        InputMethodManager inputMethodManager
                = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for no special behavior; the result tells whether the request was accepted.
        return inputMethodManager.showSoftInput(view, 0);
    }

    public static void showKeyBord(final Context context, final View view) {
        // The request runs once, 200 ms later, on the Timer's own thread, and cancel then ends
        // that thread; the view needs focus by then for showSoftInput to take effect.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
                timer.cancel();
            }
        }, 200);
    }

    public static void hideKeyboard(Context context, IBinder nt) {
        if (nt != null) {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hiding is only attempted while the input method is active, and a null token does
            // nothing.
            if (im.isActive()) {
                im.hideSoftInputFromWindow(nt, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
