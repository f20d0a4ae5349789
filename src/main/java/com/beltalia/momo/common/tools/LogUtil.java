/*
 * Writes to Android's log with the calling class's name as the tag.
 */
package com.beltalia.momo.common.tools;

import android.util.Log;

/*
* 日志工具类，以调用方类名作为tag
* */
public class LogUtil {

    public static void I(String message){
        // Index 1 of a fresh stack trace is the caller, since index 0 is this method.
        Log.i(new Exception().getStackTrace()[1].getClassName(),message);
    }

    public static void E(String message) {
        Log.e(new Exception().getStackTrace()[1].getClassName(),message);
    }


    public static void E( Throwable tr) {

        Log.e(new Exception().getStackTrace()[1].getClassName(), "", tr);
    }


    public static void E(String message, Throwable tr) {

        Log.e(new Exception().getStackTrace()[1].getClassName(), message, tr);
    }
}
