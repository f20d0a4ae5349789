// Stand-in for ShareSDK / MobSDK (cn.sharesdk, com.mob; not served): sharing and third-party authorisation answer the listener in-process; written from the app's callers.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);
    void onError(Platform platform, int action, Throwable t);
    void onCancel(Platform platform, int action);
}
