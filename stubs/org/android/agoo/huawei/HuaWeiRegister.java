// Stand-in for UMeng's Huawei push channel (org.android.agoo.huawei, umeng huawei-umengaccs):
// there is no HMS here, registering only logs.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application application) {
        Log.d("HuaWeiRegister", "register " + application.getPackageName());
    }
}
