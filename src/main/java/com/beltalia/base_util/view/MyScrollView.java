package com.beltalia.base_util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll offset to a callback.
 */
public class MyScrollView extends ScrollView {
    public interface ScrollChangedCallback {
        /** y is the new vertical scroll offset in pixels. */
        void scrollChanged(int y);
    }

    private ScrollChangedCallback scrollChangedCallback = null;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollChanged(ScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollChangedCallback != null) {
            scrollChangedCallback.scrollChanged(y);
        }
    }
}
