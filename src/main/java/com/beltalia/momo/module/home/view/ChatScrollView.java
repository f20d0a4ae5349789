/*
 * A NestedScrollView that reports each scroll position change to up to two optional observers. A
 * ScrollViewListener receives the view with its new and old offsets, and a
 * MyScrollView.ScrollChangedCallback receives only the new vertical offset. Each observer is a
 * plain field set by its own setter, and either may be left null.
 */
package com.beltalia.momo.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.beltalia.base_util.view.MyScrollView;

public class ChatScrollView extends NestedScrollView {
    //定义监听接口
    public interface ScrollViewListener {
        void onScrollChanged(NestedScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener = null;

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public ChatScrollView(Context context) {
        super(context);
    }

    public ChatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set through setScrollChanged; while it is null, no vertical-offset callback is made.
     */
    private MyScrollView.ScrollChangedCallback scrollChangedCallback=null;

    public void setScrollChanged(MyScrollView.ScrollChangedCallback scrollChangedCallback) {
        this.scrollChangedCallback = scrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass handler runs before either observer is notified, and each observer is
        // null-checked, so neither has to be registered.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            //调用接口中的方法
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        // This callback gets only y, the new vertical offset; the horizontal and old values are
        // not passed on.
        if(scrollChangedCallback!=null){
            //调用接口中的方法
            scrollChangedCallback.scrollChanged(y);
        }
    }

    private boolean canScroll=true;

    /**
     * 是否能滑动
     * @param scroll
     */
    public void setCanScroll(boolean scroll) {
        canScroll = scroll;
    }

    private float DownX,DownY;
    private float y=0;
    private long currentMS;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!canScroll)
            return false;
        return false;
    }

    public void setScrollHeight(int scrollHeight){
        y = scrollHeight;
    }

}
