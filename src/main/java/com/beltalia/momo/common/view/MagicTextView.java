/*
 * A TextView whose text carries a shadow layer of a fixed colour with zero offset, so the shadow
 * forms a glow all around each glyph.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 礼物连击数字: 字外加一圈发光描边, 在任何背景上都看得清。
 */
public class MagicTextView extends AppCompatTextView {

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blur radius is 3dp in pixels, for example 9px at density 3.
        float r = 3 * getResources().getDisplayMetrics().density;
        setShadowLayer(r, 0, 0, Color.parseColor("#FF6A00"));
    }
}
