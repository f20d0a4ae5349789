/*
 * Callback handing the implementer a dialog and a string through Listener.
 */
package com.beltalia.momo.common.interfaces;

import android.app.Dialog;

public interface DialogListener {
    public void Listener(Dialog dialog, String exit);
}
