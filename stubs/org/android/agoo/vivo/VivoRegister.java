// Stand-in for UMeng's vivo push channel (org.android.agoo.vivo, umeng vivo-umengaccs):
// there is no vivo push service here, registering only logs.
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.d("VivoRegister", "register " + context.getPackageName());
    }
}
