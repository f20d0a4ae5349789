/*
 * Collects answers for a batch of runtime permissions and turns them into one success or failure.
 * Each requested permission goes into a pending set. BaseActivity.requestPermission answers each
 * one through answer. When the set empties, the outcome is stored and passed to the listener at
 * once, or as soon as setListener is called.
 */
package com.beltalia.momo.common.tools.permission;

import com.beltalia.momo.common.base.BaseActivity;
import com.beltalia.momo.common.tools.ToastUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 申请运行时权限:
 * DMPermission.with(activity).setNeedPermissionMsg(..).setDeniedPermissionMsg(..)
 * .setPermissionAndRequest(权限...).setListener(..)。
 * 全部同意时 onSuccess，有一项被拒时提示 deniedMsg 并 onFail；结果在 setListener 之前就已得出时，
 * 在 setListener 时交付
 */
public class DMPermission {
    public interface OnListener {
        void onSuccess();

        void onFail();
    }

    private final BaseActivity activity;
    private String needMsg;
    private String deniedMsg;
    private OnListener listener;
    /**
     * Being a set, a permission listed twice is waited for once.
     */
    private final Set<String> pending = new HashSet<>();
    private boolean denied;
    /**
     * Null means no outcome waiting to be delivered. True and false are the success and failure
     * outcomes.
     */
    private Boolean result;

    private DMPermission(BaseActivity activity) {
        this.activity = activity;
    }

    public static DMPermission with(BaseActivity activity) {
        return new DMPermission(activity);
    }

    public DMPermission setNeedPermissionMsg(String msg) {
        needMsg = msg;
        return this;
    }

    public DMPermission setDeniedPermissionMsg(String msg) {
        deniedMsg = msg;
        return this;
    }

    public DMPermission setPermissionAndRequest(String... permissions) {
        pending.addAll(Arrays.asList(permissions));
        // needMsg is read here, so setNeedPermissionMsg must be called before this method for its
        // text to be used.
        activity.requestPermission(permissions, p -> answer(p, true), p -> answer(p, false), needMsg);
        return this;
    }

    public DMPermission setListener(OnListener listener) {
        this.listener = listener;
        deliver();
        return this;
    }

    /**
     * Returns Unit so the lambdas above fit the Kotlin function type that requestPermission takes.
     */
    private kotlin.Unit answer(String permission, boolean granted) {
        // Only the first answer for a still-pending permission counts. Repeated answers and
        // answers for permissions never requested are ignored.
        if (pending.remove(permission)) {
            if (!granted) denied = true;
            if (pending.isEmpty()) {
                result = !denied;
                // A null or empty deniedMsg shows no toast, because ToastUtil drops it.
                if (denied) ToastUtil.show(deniedMsg);
                deliver();
            }
        }
        return kotlin.Unit.INSTANCE;
    }

    private void deliver() {
        // Delivers only when both the listener and an outcome exist, whichever arrives last.
        if (listener == null || result == null) return;
        if (result) listener.onSuccess();
        else listener.onFail();
        // Clearing the outcome makes each outcome delivered once, even if setListener is called
        // again.
        result = null;
    }
}
