/*
 * Text view that renders bold at one size when selected and normal sans-serif at another size
 * otherwise, with both sizes held in pixels.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.beltalia.momo.R;

/**
 * Only attribute constructors exist. With null attrs both sizes stay 14sp.
 */
public class SizeTextView extends AppCompatTextView {
    private float selectTextSize = 14f;
    private float defaultTextSize = 14f;

    public SizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    public SizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The 14sp defaults are converted to pixels first so they match the pixel values
        // getDimension returns when an attribute is present.
        selectTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, selectTextSize, context.getResources().getDisplayMetrics());
        defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, context.getResources().getDisplayMetrics());
        if (attrs != null) {
            TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SizeTextView);
            selectTextSize = arr.getDimension(1, selectTextSize);
            defaultTextSize = arr.getDimension(0, defaultTextSize);
            arr.recycle();
        }

    }

    private void initSize() {
        if (isSelected()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, selectTextSize);
            setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
            setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size and typeface for the current selection state are applied after drawing, so a change
        // shows from the next frame; TextView requests a new layout and redraw when the size
        // actually changes.
        initSize();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only delegates; measurement uses whichever text size initSize last set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
