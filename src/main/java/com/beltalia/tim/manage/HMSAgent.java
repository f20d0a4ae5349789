package com.beltalia.tim.manage;

import android.app.Application;
import android.util.Log;

/**
 * Huawei's HMS push agent: connects the app to HMS so that it gets a push token. There is no HMS
 * here (see HuaWeiRegister), so init only logs.
 */
public class HMSAgent {
    public static boolean init(Application app) {
        Log.d("HMSAgent", "init " + app.getPackageName());
        return true;
    }
}
