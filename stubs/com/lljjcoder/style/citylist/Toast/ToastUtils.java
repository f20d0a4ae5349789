// Stand-in for CityPicker (com.lljjcoder.style.citylist.Toast.ToastUtils): a long toast.
package com.lljjcoder.style.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
