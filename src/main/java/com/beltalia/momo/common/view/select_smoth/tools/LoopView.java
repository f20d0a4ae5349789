/*
 * A wheel picker that draws its items around a fractional position, initPosition plus offset
 * measured in rows. Dragging changes offset. On release, scrollToItem animates offset to the
 * nearest whole row, and only then updates selectedItem and calls the listener. In loop mode
 * indices wrap modulo the item count; otherwise drags are clamped between the first and last item.
 * Row height comes from the text size, so setTextSize also resizes the view.
 */
package com.beltalia.momo.common.view.select_smoth.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: 显示 7 行, 中间一行为选中项。上下拖动滚动, 松手后停到最近的一项并回调 OnItemSelectedListener。
 * 默认首尾相连循环滚动, setNotLoop 后停在首项与末项之间。
 */
public class LoopView extends View {

    private static final int VISIBLE_ITEMS = 7;

    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private List<String> items = new ArrayList<>();
    private boolean loop = true;
    private int initPosition;
    private int selectedItem;
    /** 自 initPosition 起拖过的距离(像素), 正数向后面的项 */
    private float offset;
    /**
     * Row height, 2.2 times the text size in pixels, set by setTextSize.
     */
    private float itemHeight;
    private float lastY;
    private ValueAnimator animator;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outPaint.setColor(0xFFAAAAAA);
        centerPaint.setColor(0xFF333333);
        linePaint.setColor(0xFFE5E5E5);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        // The list is stored as given; initPosition and offset keep their values.
        this.items = items;
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        // Puts the given index in the centre with no drag; selectedItem changes at once and no
        // callback runs.
        this.selectedItem = initPosition;
        offset = 0;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    /** 字号(sp) */
    public void setTextSize(float size) {
        // 16sp at scaledDensity 3 gives 48px text and 105.6px rows, so the wanted height for 7
        // rows is 739px.
        float px = size * getResources().getDisplayMetrics().scaledDensity;
        outPaint.setTextSize(px);
        centerPaint.setTextSize(px);
        itemHeight = px * 2.2f;
        requestLayout();
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        return selectedItem;
    }

    private float position() {
        // initPosition 3 with an offset of 1.5 rows gives 4.5, midway between items 4 and 5.
        return initPosition + offset / itemHeight;
    }

    private int index(int i) {
        int n = items.size();
        // The double modulo keeps negatives in range: with 5 items, -1 maps to 4 and 7 maps to 2.
        // Callers use it only with a non-empty list, because n 0 would divide by zero. Without
        // loop the value is returned unchanged, and onDraw skips out-of-range ones.
        return loop ? ((i % n) + n) % n : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, while the height asks for 7 rows and is capped by any
        // AT_MOST limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The two divider lines bound the centre row.
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
        if (items.isEmpty()) return;
        float p = position();
        // Draws from 4 rows above floor(p) to 5 rows below it, one spare row beyond the visible
        // ones at each edge, so rows sliding in are drawn. For p 4.5, i runs from 0 to 9.
        int first = (int) Math.floor(p) - VISIBLE_ITEMS / 2 - 1;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            int idx = index(i);
            if (idx < 0 || idx >= items.size()) continue;
            // Only a row within half a row of the centre uses the dark paint.
            Paint paint = Math.abs(i - p) < 0.5f ? centerPaint : outPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so subtracting (ascent + descent) / 2 centres the glyphs on the
            // row's middle.
            float y = cy + (i - p) * itemHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(items.get(idx), getWidth() / 2f, y, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running settle. Listeners are removed first because cancel
                // also fires onAnimationEnd, which would otherwise select and report the
                // interrupted target.
                if (animator != null) {
                    animator.removeAllListeners();
                    animator.cancel();
                }
                lastY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers y, which raises offset and moves towards later
                // items.
                offset += lastY - event.getY();
                lastY = event.getY();
                if (!loop && !items.isEmpty()) {
                    // Without loop, position stays within 0 to size - 1; with initPosition 2 of 5
                    // items, offset may go from -2 to +2 rows.
                    offset = Math.max(-initPosition * itemHeight,
                            Math.min((items.size() - 1 - initPosition) * itemHeight, offset));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to the nearest row; in loop mode the target may fall outside 0 to size -
                // 1 and is wrapped only when the animation ends.
                if (!items.isEmpty()) scrollToItem(Math.round(position()));
                break;
        }
        return true;
    }

    /** 平滑停到第 target 项, 停稳后回调 */
    private void scrollToItem(final int target) {
        // Animates over 200 ms from the current offset to the one that centres target. With
        // initPosition 2, target 4 and 100px rows, it ends at offset 200.
        animator = ValueAnimator.ofFloat(offset, (target - initPosition) * itemHeight).setDuration(200);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // selectedItem changes only once the wheel stops, and offset is not reset, so
                // later drags keep counting from initPosition.
                selectedItem = index(target);
                if (listener != null) listener.onItemSelected(selectedItem);
            }
        });
        animator.start();
    }
}
