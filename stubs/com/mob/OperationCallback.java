// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {}

    public void onFailure(Throwable t) {}
}
