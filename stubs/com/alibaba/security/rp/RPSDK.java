// Stand-in for Alibaba RPSDK (com.alibaba.security.rp; not served): real-person verification that reports its audit result; written from the app's callers.
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** start reports the audit result to the listener: AUDIT_PASS unless a test set another with setResult. */
public class RPSDK {
    public enum AUDIT { AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT, AUDIT_EXCEPTION }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code);
    }

    private static AUDIT result = AUDIT.AUDIT_PASS;

    /** Stand-in only. */
    public static void setResult(AUDIT audit) { result = audit; }

    /** An empty verification token cannot start: AUDIT_EXCEPTION. The result comes later on the main thread, after the
     *  person's check, not inside start. */
    public static void start(String verifyToken, Context context, RPCompletedListener listener) {
        AUDIT a = verifyToken == null || verifyToken.isEmpty() ? AUDIT.AUDIT_EXCEPTION : result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuditResult(a, String.valueOf(a.ordinal())));
    }
}
