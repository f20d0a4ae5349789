/*
 * Loads bundled fonts from the app's assets, one getter per font name, all delegating to
 * getTypeface.
 */
package com.beltalia.momo.common.tools

import android.content.Context
import android.graphics.Typeface
import java.io.File

object TypefaceUtil {
    fun getDIN_Alternate_Bold(context: Context): Typeface {
        return getTypeface(context, "DIN_Alternate_Bold")
    }

    fun getDINPro_BlackItalic(context: Context): Typeface {
        return getTypeface(context, "DINPro_BlackItalic")
    }


    fun getDINPro_Bold_13934(context: Context): Typeface {
        return getTypeface(context, "DINPro_Bold_13934")
    }


    fun getDINPro_Medium(context: Context): Typeface {
        return getTypeface(context, "DINPro_Medium")
    }

    fun getDINPro_Regular(context: Context): Typeface {
        return getTypeface(context, "DINPro_Regular")
    }


    /**
     * Builds a path such as "fonts/DINPro_Medium.ttf" on Android, where File.separator is "/". It
     * creates a new Typeface on every call with no caching, and createFromAsset throws if the file
     * is not in assets.
     */
    private fun getTypeface(context: Context, name: String): Typeface {
        return Typeface.createFromAsset(
            context.assets,
            "fonts" + File.separator.toString() + name + ".ttf"
        )
    }
}
