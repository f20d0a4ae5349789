package com.beltalia.base_util.utils;

import android.content.Context;

public class Utils {
    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
