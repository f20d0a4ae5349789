/*
 * Detects the soft keyboard opening and closing by watching the window's visible height on every
 * global layout pass of the decor view. The first pass stores a baseline height. Later passes
 * compare against it, report large shrinks as shown and large growths as hidden, and only then
 * move the baseline.
 */
package com.beltalia.momo.common.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘显示/隐藏的监听: 看窗口可见高度的变化，变化超过 200 像素算键盘弹出/收起
 */
public class SoftKeyBoardListener {
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    public SoftKeyBoardListener(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            // Zero means no baseline yet, so the first layout pass only records the height.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            // The value is positive when the visible area shrank. For example, going from 1800 to
            // 1000 px gives 800, which calls keyBoardShow(800).
            int change = rootViewVisibleHeight - visibleHeight;
            if (change > 200) {
                if (listener != null) listener.keyBoardShow(change);
                // The baseline moves only after a change passes the threshold, so small resizes
                // keep being measured against the last accepted height.
                rootViewVisibleHeight = visibleHeight;
            } else if (change < -200) {
                if (listener != null) listener.keyBoardHide(-change);
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public void setListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }
}
