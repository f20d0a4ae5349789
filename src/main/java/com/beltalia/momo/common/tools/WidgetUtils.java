/*
 * Converts dp to pixels with the system display density and needs no Context: 10 dp at density 3.0
 * gives 30 px.
 */
package com.beltalia.momo.common.tools;

import android.content.res.Resources;

/** 尺寸换算 */
public class WidgetUtils {

    /** dp 转像素 */
    public static float dpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
