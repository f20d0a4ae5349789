// Stand-in for the Tencent IM SDK (com.tencent.imsdk), whose AAR needs native libraries the JVM cannot load: written from the app's callers.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);
    void onSuccess(T t);
}
