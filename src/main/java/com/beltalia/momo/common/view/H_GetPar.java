/*
 * Returns the screen width and height by passing each call straight through to GetPar.
 */
package com.beltalia.momo.common.view;

import com.beltalia.momo.common.tools.GetPar;

/** 屏幕宽高: 与 tools.GetPar 同一份 */
public class H_GetPar {

    public static int getPhoneW() {
        return GetPar.getPhoneW();
    }

    public static int getPhoneH() {
        return GetPar.getPhoneH();
    }
}
