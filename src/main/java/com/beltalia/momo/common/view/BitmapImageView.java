/*
 * Draws like a normal AppCompatImageView but drops any RuntimeException thrown while drawing, so a
 * frame whose bitmap was already recycled is skipped instead of crashing the app.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 显示位图的 ImageView: 位图已被回收(礼物动画结束时释放)时跳过这一帧, 不崩溃。
 */
public class BitmapImageView extends AppCompatImageView {

    public BitmapImageView(Context context) {
        super(context);
    }

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Every RuntimeException from drawing is dropped, not only the recycled-bitmap one, and
        // the view keeps its previous frame.
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // Canvas: trying to use a recycled bitmap
        }
    }
}
