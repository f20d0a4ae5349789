/*
 * A NestedScrollView that reports scroll offsets to two optional observers and filters touch
 * moves. onScrollChanged forwards each change to a ScrollViewListener and to a
 * ScrollChangedCallback, whichever is set. dispatchTouchEvent adds up each gesture's horizontal
 * and vertical travel in the DownX, DownY, moveX and moveY fields. While the scroll offset is
 * below the threshold set by setScrollHeight, clearly vertical drags skip the children and go
 * straight to this view's onTouchEvent.
 */
package com.beltalia.momo.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

import com.beltalia.base_util.view.MyScrollView;

public class ObservableScrollView extends NestedScrollView {

    /**
     * 记录向下滑动屏幕的坐标值
     */
    private float DownX;

    /**
     * 记录向下滑动屏幕的坐标值
     */
    private float DownY;

    /**
     * 记录向下滑动屏幕后X轴移动的坐标值
     */
    private int moveX;

    /**
     * 记录向下滑动屏幕后Y轴移动的坐标值
     */
    private int moveY;
    private ScrollViewListener scrollViewListener = null;
    /**
     * Threshold set by setScrollHeight: while getScrollY() is at or above it, touches are
     * dispatched normally. It starts at 0, so until it is set every non-negative offset takes the
     * normal path.
     */
    private float y;

    private boolean canScroll = true;
    private MyScrollView.ScrollChangedCallback scrollChangedCallback = null;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setScrollChanged(MyScrollView.ScrollChangedCallback scrollChanged) {
        this.scrollChangedCallback = scrollChanged;
    }

    /**
     * The parent's bookkeeping runs first, then each observer that is set is told. The listener
     * gets the old and new offsets on both axes; the callback gets only the new vertical offset.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
        if (scrollChangedCallback != null) {
            scrollChangedCallback.scrollChanged(y);
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public interface ScrollViewListener {
        void onScrollChanged(NestedScrollView sv, int x, int y, int oldx, int oldy);
    }

    private long currentMS;

    public void setScrollHeight(int height){

        y = height;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The offset is read before the event is passed on, so the threshold test uses the
        // position from before this event is handled.
        int scrollY = getScrollY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:// 按下
                DownX = ev.getX();
                DownY = ev.getY();
                // The travel counters restart on each press, so the tests below only see this
                // gesture's distance.
                moveX = 0;
                moveY = 0;
                break;
            case MotionEvent.ACTION_MOVE:// 移动.
                // This adds the distance since the previous event, not since the press, because
                // DownX and DownY move forward below. The compound assignment truncates the sum to
                // int, so a step under one pixel adds nothing. Example: vertical steps of 3 and
                // then 4 give moveY 3 and then 7.
                moveX += Math.abs(ev.getX() - DownX);
                moveY += Math.abs(ev.getY() - DownY);
                DownX = ev.getX();
                DownY = ev.getY();
                // 判断是否为上下移动
                if (scrollY >= y){
                    return super.dispatchTouchEvent(ev);
                }else {
                    // Less than 5 pixels of vertical travel, or more horizontal than vertical
                    // travel, takes the normal dispatch so children can handle taps and sideways
                    // drags. Any other move skips the children and goes to onTouchEvent. Example:
                    // moveX 1 and moveY 7 go to onTouchEvent.
                    if (moveY < 5 || moveX > moveY){
                        return super.dispatchTouchEvent(ev);
                    }else {
                        return onTouchEvent(ev);
                    }
                }

            // Release uses the counters without adding to them. If the scroll offset has not
            // changed, it takes the same route as the last move.
            case MotionEvent.ACTION_UP:
                if (scrollY >= y){
                    return super.dispatchTouchEvent(ev);
                }else {
                    if (moveY < 5 || moveX > moveY){
                        return super.dispatchTouchEvent(ev);
                    }else {
                        return onTouchEvent(ev);
                    }
                }

            // Other actions, such as cancel, fall through to the normal dispatch.
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }


}
